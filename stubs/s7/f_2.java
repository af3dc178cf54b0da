// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s7;
public interface f_2{f_2 a(String n,long v)throws java.io.IOException;f_2 d(String n,Object v)throws java.io.IOException;f_2 e(d_2 d,Object v)throws java.io.IOException;}
