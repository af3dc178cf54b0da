// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s5;
public abstract class q1_2 implements java.lang.annotation.Annotation{public int a;public Enum b;}
