// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package j8;
public class c_2{public static h5.d_2 a;}
