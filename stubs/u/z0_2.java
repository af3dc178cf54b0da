// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package u;
public class z0_2{public int a;public z0_2(int i,Object o){}public s5.q1_2 d(){return null;}}
