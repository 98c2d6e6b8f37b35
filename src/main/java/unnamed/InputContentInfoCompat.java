/*
 * Presents rich content from an input method (content URI, description, optional link URI) through
 * one API on every Android version. The constructor picks an implementation once by SDK level: on
 * API 25 and later it delegates to the platform InputContentInfo, and below that it just stores
 * the three values. Every public method forwards to the chosen implementation, so callers never
 * branch on the SDK themselves.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
   private final InputContentInfoImpl impl;

   public InputContentInfoCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
      if (Build.VERSION.SDK_INT >= 25) {
         this.impl = new InputContentInfoApi25Impl(contentUri, description, linkUri);
      } else {
         this.impl = new InputContentInfoBaseImpl(contentUri, description, linkUri);
      }
   }

   private InputContentInfoCompat(InputContentInfoImpl impl) {
      this.impl = impl;
   }

   /**
    * Returns null for a null argument and also below API 25, where there is no platform object to
    * wrap. Otherwise the argument must be an InputContentInfo, or the cast in the Api25
    * constructor throws ClassCastException.
    */
   public static InputContentInfoCompat wrap(Object info) {
      InputContentInfoCompat compat;
      if (info == null) {
         compat = null;
      } else {
         if (Build.VERSION.SDK_INT < 25) {
            compat = null;
         } else {
            compat = new InputContentInfoCompat(new InputContentInfoApi25Impl(info));
         }
      }

      return compat;
   }

   public Uri getContentUri() {
      return this.impl.getContentUri();
   }

   public ClipDescription getDescription() {
      return this.impl.getDescription();
   }

   public Uri getLinkUri() {
      return this.impl.getLinkUri();
   }

   /**
    * Has no effect below API 25, because the base implementation's requestPermission is empty.
    */
   public void requestPermission() {
      this.impl.requestPermission();
   }

   /**
    * Returns the platform object on API 25 and later and null on older devices, so callers must
    * handle null.
    */
   public Object getInputContentInfo() {
      return this.impl.getInputContentInfo();
   }

   /**
    * Thin delegate: every call goes to the wrapped platform object.
    */
   private static final class InputContentInfoApi25Impl implements InputContentInfoImpl {
      final InputContentInfo info;

      InputContentInfoApi25Impl(Object info) {
         this.info = (InputContentInfo)info;
      }

      InputContentInfoApi25Impl(Uri contentUri, ClipDescription description, Uri linkUri) {
         this.info = new InputContentInfo(contentUri, description, linkUri);
      }

      @Override
      public ClipDescription getDescription() {
         return this.info.getDescription();
      }

      @Override
      public Object getInputContentInfo() {
         return this.info;
      }

      @Override
      public Uri getContentUri() {
         return this.info.getContentUri();
      }

      @Override
      public void requestPermission() {
         this.info.requestPermission();
      }

      @Override
      public Uri getLinkUri() {
         return this.info.getLinkUri();
      }
   }

   /**
    * Holds the values directly for devices below API 25, where the platform class does not exist.
    */
   private static final class InputContentInfoBaseImpl implements InputContentInfoImpl {
      private final Uri contentUri;
      private final ClipDescription description;
      private final Uri linkUri;

      InputContentInfoBaseImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
         this.contentUri = contentUri;
         this.description = description;
         this.linkUri = linkUri;
      }

      @Override
      public ClipDescription getDescription() {
         return this.description;
      }

      @Override
      public Uri getContentUri() {
         return this.contentUri;
      }

      @Override
      public Uri getLinkUri() {
         return this.linkUri;
      }

      @Override
      public Object getInputContentInfo() {
         return null;
      }

      @Override
      public void requestPermission() {
      }
   }

   /**
    * Common surface of the two strategies; the constructor or wrap picks one, and it stays fixed
    * for the instance's lifetime.
    */
   private interface InputContentInfoImpl {
      ClipDescription getDescription();

      Object getInputContentInfo();

      Uri getContentUri();

      void requestPermission();

      Uri getLinkUri();
   }
}
