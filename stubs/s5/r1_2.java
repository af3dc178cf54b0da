// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s5;
public class r1_2 extends java.io.OutputStream{public int c;public long d;public r1_2(int i){}public void write(int b){}}
