// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package w4;
public class b0_2{public static int a;public static boolean a(Object x,Object y){return false;}}
