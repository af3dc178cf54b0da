// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package v0;
public class b_2{public static d_2 a(android.content.res.Configuration c){return null;}}
