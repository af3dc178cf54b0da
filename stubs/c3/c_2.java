// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package c3;
public class c_2 implements Runnable{public c_2(Object a,Object b){}public void run(){}}
