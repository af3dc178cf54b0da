// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s7;
public class c_2 extends RuntimeException{public c_2(String m){}}
