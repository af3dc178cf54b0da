// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package t;
public class a1_2{public static String a(StringBuilder b,String x,String y){return null;}}
