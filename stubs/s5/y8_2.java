// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s5;
public class y8_2{public Object a,b,g;public X c,d,e,f;public static t0_2 j;public interface X{boolean b();Object a();void a(Object o);}}
