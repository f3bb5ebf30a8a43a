/*
 * Tests characters against a set of ASCII codes held in a BitSet: the Builder sets one bit per
 * allowed character, and build() wraps that set, so matches() is a single bit lookup.
 */
package textmatch;

import java.util.BitSet;

/**
 * Matches characters from a set of ASCII characters held in a bit set.
 */
public class AsciiCharMatcher implements CharPredicate {
   private final BitSet bits;

   public static AsciiCharMatcher.Builder builder() {
      return new AsciiCharMatcher.Builder(new BitSet());
   }

   private AsciiCharMatcher(AsciiCharMatcher.Builder builder) {
      // Keeps the builder's own BitSet, not a copy, so characters added to that builder after
      // build() also appear here; toBuilder clones to keep edits apart.
      this.bits = builder.bits;
   }

   @Override
   public boolean matches(char ch) {
      return this.bits.get(ch);
   }

   public AsciiCharMatcher.Builder toBuilder() {
      return new AsciiCharMatcher.Builder((BitSet)this.bits.clone());
   }

   public static class Builder {
      private final BitSet bits;

      private Builder(BitSet bits) {
         this.bits = bits;
      }

      public AsciiCharMatcher.Builder addChar(char ch) {
         if (ch > 127) {
            throw new IllegalArgumentException("Can only match ASCII characters");
         } else {
            this.bits.set(ch);
            return this;
         }
      }

      public AsciiCharMatcher.Builder addRange(char fromChar, char toChar) {
         char i = fromChar;

         while(i <= toChar) {
            // Both ends are inclusive and from greater than to adds nothing; addRange('~', (char)
            // 200) sets '~' and 127, then throws at 128.
            this.addChar(i);
            ++i;
         }

         return this;
      }

      public AsciiCharMatcher build() {
         return new AsciiCharMatcher(this);
      }
   }
}
