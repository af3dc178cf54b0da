// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package encoding;
public class ProtobufTagBuilder{public int tag;public ProtobufTagBuilder(int i,Object o){}public app.annotation.ProtobufTag build(){return null;}}
