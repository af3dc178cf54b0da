// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package o7;
public class m0_2{public static s_2<Object> g;}
