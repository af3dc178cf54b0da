/*
 * Gives one shared encoder for AnnotatedValueL. At class initialization, tag annotations 1 to 3
 * are built with util.AnnotationBuilder, and tag 3 is registered with an empty property map
 * through EncoderRegistry. encode casts its untyped arguments to the value type and the context
 * type.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

// Encoder for AnnotatedValueL; its static setup builds the field properties for tags 1 to 3.
public final class AnnotatedValueLEncoder implements ObjectEncoder {
  /**
   * Static initializers run in textual order, so this singleton is assigned first.
   */
  public static final AnnotatedValueLEncoder INSTANCE = new AnnotatedValueLEncoder();

  static {
    // A fresh builder is made with 4 and null for each tag, and the tag field is set before
    // build().
    util.AnnotationBuilder builder1 = new util.AnnotationBuilder(4, null);
    builder1.tag = 1;
    ProtobufTag tag1 = builder1.build();
    Collections.unmodifiableMap(new HashMap<>(Collections.<Class<?>, Annotation>singletonMap(tag1.annotationType(), tag1)));
    util.AnnotationBuilder builder2 = new util.AnnotationBuilder(4, null);
    builder2.tag = 2;
    ProtobufTag tag2 = builder2.build();
    Collections.unmodifiableMap(new HashMap<>(Collections.<Class<?>, Annotation>singletonMap(tag2.annotationType(), tag2)));
    // Only the last tag is handed on to the registry.
    util.AnnotationBuilder builder3 = new util.AnnotationBuilder(4, null);
    builder3.tag = 3;
    ProtobufTag tag3 = builder3.build();
    HashMap<Class<?>, Annotation> properties3 = new HashMap<>();
    // The same tag and the same map instance fill both argument pairs.
    EncoderRegistry.registerEncoder(tag3, properties3, tag3, properties3);
  }

  @Override
  public final void encode(Object obj, Object contextObj) {
    // A value of another type fails here with a ClassCastException.
    AnnotatedValueL annotatedValue = (AnnotatedValueL) obj;
    ObjectEncoderContext ctx = (ObjectEncoderContext) contextObj;
    throw null;
  }
}
