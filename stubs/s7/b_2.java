// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s7;
public interface b_2{void a(Object v,Object c)throws java.io.IOException;}
