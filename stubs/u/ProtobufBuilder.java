// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package u;
public class ProtobufBuilder{public int tag;public ProtobufBuilder(int i,Object o){}public app.annotation.ProtobufTag build(){return null;}}
