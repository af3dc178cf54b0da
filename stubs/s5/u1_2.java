// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s5;
public class u1_2{public static s7.e_2 a;}
