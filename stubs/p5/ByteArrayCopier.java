// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package p5;
public interface ByteArrayCopier{byte[] copyRange(byte[] b,int s,int n);}
