// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package h4;
public class o_2{public static class a_2{}}
