// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package c3;
public class f_2{public f_2(Object a,Object b){}}
