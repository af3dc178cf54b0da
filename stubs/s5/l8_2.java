// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s5;
public class l8_2{public Object a,b,c,d,e,f,h;public int j;public l8_2(int i){}}
