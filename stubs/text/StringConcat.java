// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package text;
public class StringConcat{public static String concat(int n,String s,int i){return null;}}
