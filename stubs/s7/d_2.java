// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s7;
public class d_2{public java.util.Map b;public d_2(String n,java.util.Map b,Object o){}public static d_2 a(String n){return null;}}
