// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package j2;
public class c_2{public Object e;}
