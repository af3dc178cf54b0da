// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s5;
public abstract class p1_2{public static p1_2 a;public abstract void f(Throwable t,Throwable s);}
