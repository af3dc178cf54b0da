// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package t5;
public class y5_2{public Object a,b,g;public X c,d,e,f;public static j6_2<String> i;public interface X{boolean b();Object a();void a(Object o);}}
