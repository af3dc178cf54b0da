// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package h8;
public class a_2{public Object d,e;public String N(){return null;}}
