/*
 * Function from an integer name index to a class descriptor for a class that could not be
 * resolved. It turns the index into a ClassId and collects the type-argument counts of the stored
 * type and each of its outer types. It pads those counts with zeros until there is one per nesting
 * level of the class id. It then asks the not-found-classes component for a class built from the
 * id and those counts.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

final class ClassIdListBuilder extends Lambda implements Function1 {
   final TypeDeserializer typeDeserializer;
   final TypeProto descriptor;

   ClassIdListBuilder(TypeDeserializer deserializer, TypeProto type) {
      super(1);
      this.typeDeserializer = deserializer;
      this.descriptor = type;
   }

   public final ClassDescriptor invoke(int index) {
      ClassId classId = DeserializationUtils.getClassId(TypeDeserializer.getContext(this.typeDeserializer).getNameResolver(), index);

      // walks from a type to its outer type
      final class ParentMapper extends Lambda implements Function1 {
         @Override
         public Object invoke(Object o) {
            TypeProto type = (TypeProto) o;
            MessageBuilder.checkParameterIsNotNull(type, "it");
            return DeserializationUtils.outerType(type, TypeDeserializer.getContext(ClassIdListBuilder.this.typeDeserializer).getTypeTable());
         }

         ParentMapper() {
            super(1);
         }
      }
      ParentMapper mapper = new ParentMapper();
      // The chain starts at the stored type and follows outer types until outerType yields null,
      // so counts runs from the innermost type outward.
      Sequence types = SequencesKt.generateSequence(this.descriptor, mapper);
      Sequence argumentCounts = SequencesKt.map(types, ParentSelector.INSTANCE);
      List counts = SequencesKt.toMutableList(argumentCounts);
      Sequence outerClassIds = SequencesKt.generateSequence(classId, OuterClassIdGetter.INSTANCE);
      // Counts the class id plus each outer id; for a class nested as A.B.C this gives 3.
      int nestingLevel = 0;
      for (Iterator iterator = outerClassIds.iterator(); iterator.hasNext(); ) {
         iterator.next();
         // After an int wrap the count turns negative, so a negative value is reported as overflow
         // rather than used.
         if (++nestingLevel < 0) {
            throw new ArithmeticException("Count overflow has happened.");
         }
      }

      // Pads with zero-argument entries, e.g. counts [1] with nesting level 3 becomes [1, 0, 0]; a
      // list already that long or longer is used as is.
      while(true) {
         if(counts.size() >= nestingLevel) {
            return TypeDeserializer.getContext(this.typeDeserializer).getComponents().getNotFoundClasses().getClass(classId, counts);
         }

         counts.add(0);
      }
   }

   /**
    * Generic bridge that unboxes the Number argument and forwards it to the int overload.
    */
   @Override
   public Object invoke(Object o) {
      return invoke(((Number) o).intValue());
   }
}
