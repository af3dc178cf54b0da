// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package e7;
public class n0_2{public Object b(Object o){return null;}}
