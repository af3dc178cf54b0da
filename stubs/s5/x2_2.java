// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s5;
public class x2_2{public static void a(Object a,Object b,Object c,Object d){}}
