package app.annotation;

import java.lang.annotation.Annotation;
import java.util.HashMap;

// Encoder for AnnotatedValueE; its static setup builds the field properties for tag 1.
public final class SingleAnnotationLoaderC implements s7.e_2 {
  /**
   * Created once with the class, before the static block builds and registers tag 1.
   */
  public static final SingleAnnotationLoaderC INSTANCE = new SingleAnnotationLoaderC();

  static {
    util.AnnotationBuilder builder1 = new util.AnnotationBuilder(4, null);
    builder1.tag = 1;
    ProtobufTag tag1 = builder1.build();
    HashMap<Class<?>, Annotation> properties1 = new HashMap<>();
    EncoderRegistry.registerEncoder(tag1, properties1, tag1, properties1);
  }

  @Override
  public final void a(Object obj, Object ctaObj) {
    // A wrong argument type fails here with a ClassCastException.
    AnnotatedValueE annotatedValue = (AnnotatedValueE) obj;
    s7.f_2 ctx = (s7.f_2) ctaObj;
    throw null;
  }
}
