// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package e7;
public class l_2{public n0_2 g;public android.os.Handler n;public X i;public interface X{X a();void c();}}
