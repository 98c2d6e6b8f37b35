/*
 * Process-wide singleton that caches one MessageCodec per message class. The default factory
 * creates a class's codec lazily on its first request. The cache is a ConcurrentHashMap, so
 * concurrent callers share it without locking.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

final class MessageSchemaRegistry {
   private static final MessageSchemaRegistry instance;
   private final ConcurrentMap<Class<?>, MessageCodec<?>> schemaCache = new ConcurrentHashMap<>();
   private final MessageCodecFactory schemaFactory;

   static {
      instance = new MessageSchemaRegistry();
   }

   private MessageSchemaRegistry() {
      this.schemaFactory = new DefaultMessageCodecFactory();
   }

   public static MessageSchemaRegistry getInstance() {
      return instance;
   }

   public <T> MessageCodec<T> getSchema(Class<T> messageType) {
      // reading the constant makes sure its holder class is initialized
      Charset charset = EncodingDefaults.CHARSET;
      if (messageType != null) {
         MessageCodec schema = this.schemaCache.get(messageType);
         if (schema == null) {
            // The cast relies on schemaFactory being a DefaultMessageCodecFactory, which the
            // constructor always assigns.
            schema = ((DefaultMessageCodecFactory)this.schemaFactory).createCodec(messageType);
            // If two threads race on the same class, putIfAbsent keeps the codec stored first and
            // the other thread drops its own, so every caller gets one instance.
            MessageCodec existing = this.schemaCache.putIfAbsent(messageType, schema);
            if (existing != null) {
               schema = existing;
            }
         }

         return schema;
      } else {
         throw new NullPointerException("messageType");
      }
   }

   public <T> MessageCodec<T> getSchemaForInstance(T message) {
      // Uses the runtime class, so a subclass instance gets the subclass codec; a null message
      // throws NullPointerException from getClass.
      return this.getSchema((Class<T>)message.getClass());
   }
}
