/*
 * Gives one shared encoder for AnnotatedValueG. Class initialization builds tag annotation 1 and
 * registers it with an empty property map through EncoderRegistry. encode casts its untyped
 * arguments to the value type and the context type.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

// Encoder for AnnotatedValueG; its static setup builds the field properties for tag 1.
public final class AnnotatedValueGEncoder implements ObjectEncoder {
  public static final AnnotatedValueGEncoder INSTANCE = new AnnotatedValueGEncoder();

  static {
    util.AnnotationBuilder builder1 = new util.AnnotationBuilder(4, null);
    builder1.tag = 1;
    ProtobufTag tag1 = builder1.build();
    HashMap<Class<?>, Annotation> properties1 = new HashMap<>();
    // Both argument pairs are the same tag and the same map instance.
    EncoderRegistry.registerEncoder(tag1, properties1, tag1, properties1);
  }

  @Override
  public final void encode(Object obj, Object contextObj) {
    // A value of another type fails here with a ClassCastException.
    AnnotatedValueG annotatedValue = (AnnotatedValueG) obj;
    ObjectEncoderContext ctx = (ObjectEncoderContext) contextObj;
    throw null;
  }
}
