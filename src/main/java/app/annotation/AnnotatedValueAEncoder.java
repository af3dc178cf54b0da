/*
 * Gives one shared encoder for AnnotatedValueA. When the class is initialized, it builds tag
 * annotations 1 and 2 with util.AnnotationBuilder and registers tag 2 with an empty property map
 * through EncoderRegistry. encode casts its untyped arguments to the value type and the context
 * type.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

// Encoder for AnnotatedValueA; its static setup builds the field properties for tags 1 and 2.
public final class AnnotatedValueAEncoder implements ObjectEncoder {
  /**
   * Static initializers run in textual order, so INSTANCE is assigned before the registration
   * block below runs.
   */
  public static final AnnotatedValueAEncoder INSTANCE = new AnnotatedValueAEncoder();

  static {
    util.AnnotationBuilder builder1 = new util.AnnotationBuilder(4, null);
    builder1.tag = 1;
    ProtobufTag tag1 = builder1.build();
    Collections.unmodifiableMap(new HashMap<>(Collections.<Class<?>, Annotation>singletonMap(tag1.annotationType(), tag1)));
    // Only the last tag is handed on to the registry.
    util.AnnotationBuilder builder2 = new util.AnnotationBuilder(4, null);
    builder2.tag = 2;
    ProtobufTag tag2 = builder2.build();
    HashMap<Class<?>, Annotation> properties2 = new HashMap<>();
    EncoderRegistry.registerEncoder(tag2, properties2, tag2, properties2);
  }

  @Override
  public final void encode(Object obj, Object contextObj) {
    // An argument of any other type fails here with a ClassCastException.
    AnnotatedValueA annotatedValue = (AnnotatedValueA) obj;
    ObjectEncoderContext ctx = (ObjectEncoderContext) contextObj;
    throw null;
  }
}
