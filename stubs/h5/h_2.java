// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package h5;
public class h_2{public static h_2 c;public Object a(Object s){return null;}}
