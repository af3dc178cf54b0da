// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s5;
public class p0_2{public void j(Object o){}public t0_2 m(){return null;}}
