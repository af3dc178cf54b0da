// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package t5;
public class j6_2<E>{public static j6_2 n(Object[] a,int n){return null;}}
