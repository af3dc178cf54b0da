// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s5;
public class v1_2{public static java.util.Map a(java.util.Map m){return null;}}
