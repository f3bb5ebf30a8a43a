package app.messages;

import java.io.IOException;

import l4.f;
import l4.g;
import l4.i;
import l4.j;
import l4.l;
import l4.m;
import l4.o;
import l4.p;
import l4.r_2;

/**
 * Fields 1 and 2 use presence bits 1 and 2. From field 4 on, field n uses bit 1 << (n - 2), so
 * field 19 (scale) uses 131072 and field 18 (count) uses 65536. Repeated field 3 has no bit.
 */
public final class Style extends j implements p {
    private static final Style DEFAULT_INSTANCE;
    private static volatile r_2 PARSER;
    /**
     * alpha_, speed_ and rate_ read as 1.0 before anything sets them, yet their has methods return
     * false. The 1.0 is only a read value and is not written unless a setter or a parse sets the
     * bit; an explicit 1.0 is written.
     */
    private float alpha_ = 1.0f;
    private int bitField0_;
    private int count_;
    private boolean enabled_;
    private float opacity_;
    private float scale_;
    private boolean visible_;
    private float zoom_;
    private int kind_ = 0;
    private int level_ = 0;
    /**
     * The repeated field 3 has no presence bit. An empty list writes nothing and adds 0 to the
     * size.
     */
    private l.d_2 children_ = emptyProtobufList();
    private String label_ = "";
    private int width_ = 0;
    private int height_ = 0;
    private int depth_ = 0;
    private int padding_ = 0;
    private int margin_ = 0;
    private int spacing_ = 0;
    private float speed_ = 1.0f;
    private float rate_ = 1.0f;

    private Style() {
    }

    @Override // l4.j
    public int getSerializedSize() {
        // -1 means not yet computed. Once stored, the total is returned on every later call, so it
        // reflects the fields as they were at the first call.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        // Each field counts only when its presence bit is set, under the same condition and field
        // number as in writeTo. The total must equal the bytes writeTo emits, so both methods
        // change together.
        if ((this.bitField0_ & 1) == 1) {
            size2 = 0 + g.q(1, this.kind_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size2 += g.q(2, this.level_);
        }
        // Every child counts separately, with its own tag and length prefix.
        for (int i = 0; i < this.children_.size(); i++) {
            size2 += g.v(3, (o) this.children_.get(i));
        }
        if ((this.bitField0_ & 4) == 4) {
            size2 += g.y(4, getLabel());
        }
        if ((this.bitField0_ & 8) == 8) {
            size2 += g.q(5, this.width_);
        }
        if ((this.bitField0_ & 16) == 16) {
            size2 += g.q(6, this.height_);
        }
        if ((this.bitField0_ & 32) == 32) {
            size2 += g.q(7, this.depth_);
        }
        if ((this.bitField0_ & 64) == 64) {
            size2 += g.q(8, this.padding_);
        }
        if ((this.bitField0_ & 128) == 128) {
            size2 += g.q(9, this.margin_);
        }
        if ((this.bitField0_ & 256) == 256) {
            size2 += g.q(10, this.spacing_);
        }
        if ((this.bitField0_ & 512) == 512) {
            size2 += g.o(11, this.opacity_);
        }
        if ((this.bitField0_ & 1024) == 1024) {
            size2 += g.o(12, this.zoom_);
        }
        if ((this.bitField0_ & 2048) == 2048) {
            size2 += g.o(13, this.speed_);
        }
        if ((this.bitField0_ & 4096) == 4096) {
            size2 += g.o(14, this.rate_);
        }
        if ((this.bitField0_ & 8192) == 8192) {
            size2 += g.o(15, this.alpha_);
        }
        if ((this.bitField0_ & 16384) == 16384) {
            size2 += g.e(16, this.visible_);
        }
        if ((this.bitField0_ & 32768) == 32768) {
            size2 += g.e(17, this.enabled_);
        }
        if ((this.bitField0_ & 65536) == 65536) {
            size2 += g.q(18, this.count_);
        }
        if ((this.bitField0_ & 131072) == 131072) {
            size2 += g.o(19, this.scale_);
        }
        // Unknown fields kept from parsing are counted because writeTo appends them after the
        // known fields.
        int total = size2 + this.unknownFields.d();
        this.memoizedSerializedSize = total;
        return total;
    }

    @Override // l4.j
    public void writeTo(g output) throws IOException {
        // Fields go out in field number order, with children (3) between level (2) and label (4).
        // The order and conditions mirror getSerializedSize.
        if ((this.bitField0_ & 1) == 1) {
            output.Q(1, this.kind_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.Q(2, this.level_);
        }
        for (int i = 0; i < this.children_.size(); i++) {
            output.S(3, (o) this.children_.get(i));
        }
        if ((this.bitField0_ & 4) == 4) {
            output.T(4, getLabel());
        }
        if ((this.bitField0_ & 8) == 8) {
            output.Q(5, this.width_);
        }
        if ((this.bitField0_ & 16) == 16) {
            output.Q(6, this.height_);
        }
        if ((this.bitField0_ & 32) == 32) {
            output.Q(7, this.depth_);
        }
        if ((this.bitField0_ & 64) == 64) {
            output.Q(8, this.padding_);
        }
        if ((this.bitField0_ & 128) == 128) {
            output.Q(9, this.margin_);
        }
        if ((this.bitField0_ & 256) == 256) {
            output.Q(10, this.spacing_);
        }
        if ((this.bitField0_ & 512) == 512) {
            output.P(11, this.opacity_);
        }
        if ((this.bitField0_ & 1024) == 1024) {
            output.P(12, this.zoom_);
        }
        if ((this.bitField0_ & 2048) == 2048) {
            output.P(13, this.speed_);
        }
        if ((this.bitField0_ & 4096) == 4096) {
            output.P(14, this.rate_);
        }
        if ((this.bitField0_ & 8192) == 8192) {
            output.P(15, this.alpha_);
        }
        if ((this.bitField0_ & 16384) == 16384) {
            output.K(16, this.visible_);
        }
        if ((this.bitField0_ & 32768) == 32768) {
            output.K(17, this.enabled_);
        }
        if ((this.bitField0_ & 65536) == 65536) {
            output.Q(18, this.count_);
        }
        if ((this.bitField0_ & 131072) == 131072) {
            output.P(19, this.scale_);
        }
        // Unknown fields are written last, so fields this class does not declare survive a parse
        // and rewrite.
        this.unknownFields.m(output);
    }

    @Override // l4.j
    protected final Object dynamicMethod(j.g methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Style();
            case NEW_BUILDER:
                return new StyleBuilder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // The second null check under the class lock stops two threads that both saw null
                // from each creating a parser. The volatile field publishes the finished parser to
                // other threads.
                if (PARSER == null) {
                    synchronized (Style.class) {
                        if (PARSER == null) {
                            PARSER = new j.c_2(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Only the children list needs freezing; every other field is a primitive or a
                // String.
                this.children_.makeImmutable();
                return null;
            case VISIT:
                j.h visitor = (j.h) arg0;
                Style style = (Style) arg1;
                this.kind_ = visitor.f(hasKind(), this.kind_, style.hasKind(), style.kind_);
                this.level_ = visitor.f(hasLevel(), this.level_, style.hasLevel(), style.level_);
                this.children_ = visitor.d(this.children_, style.children_);
                this.label_ = visitor.g(hasLabel(), this.label_, style.hasLabel(), style.label_);
                this.width_ = visitor.f(hasWidth(), this.width_, style.hasWidth(), style.width_);
                this.height_ = visitor.f(hasHeight(), this.height_, style.hasHeight(), style.height_);
                this.depth_ = visitor.f(hasDepth(), this.depth_, style.hasDepth(), style.depth_);
                this.padding_ = visitor.f(hasPadding(), this.padding_, style.hasPadding(), style.padding_);
                this.margin_ = visitor.f(hasMargin(), this.margin_, style.hasMargin(), style.margin_);
                this.spacing_ = visitor.f(hasSpacing(), this.spacing_, style.hasSpacing(), style.spacing_);
                this.opacity_ = visitor.h(hasOpacity(), this.opacity_, style.hasOpacity(), style.opacity_);
                this.zoom_ = visitor.h(hasZoom(), this.zoom_, style.hasZoom(), style.zoom_);
                this.speed_ = visitor.h(hasSpeed(), this.speed_, style.hasSpeed(), style.speed_);
                this.rate_ = visitor.h(hasRate(), this.rate_, style.hasRate(), style.rate_);
                this.alpha_ = visitor.h(hasAlpha(), this.alpha_, style.hasAlpha(), style.alpha_);
                this.visible_ = visitor.e(hasVisible(), this.visible_, style.hasVisible(), style.visible_);
                this.enabled_ = visitor.e(hasEnabled(), this.enabled_, style.hasEnabled(), style.enabled_);
                this.count_ = visitor.f(hasCount(), this.count_, style.hasCount(), style.count_);
                this.scale_ = visitor.h(hasScale(), this.scale_, style.hasScale(), style.scale_);
                // Only for the visitor j.f.a are the other message's presence bits OR-ed in. With
                // any other visitor, bitField0_ keeps its own bits.
                if (visitor == j.f.a) {
                    this.bitField0_ |= style.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                f input = (f) arg0;
                i extensionRegistry = (i) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is field number << 3 | wire type. 8 is field 1 varint (1 << 3 |
                        // 0), 26 is field 3 length-delimited (3 << 3 | 2), 93 is field 11 as a
                        // 32-bit float (11 << 3 | 5), 128 is field 16 varint, and 0 ends the
                        // input.
                        int tag = input.z();
                        // If a field appears more than once in the stream, scalars keep the last
                        // value read and children are appended.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.bitField0_ |= 1;
                                this.kind_ = input.o();
                                break;
                            case 16:
                                this.bitField0_ |= 2;
                                this.level_ = input.o();
                                break;
                            case 26:
                                // The list may still be the shared empty list or one frozen by
                                // MAKE_IMMUTABLE, so it is copied before the first add.
                                if (!this.children_.isModifiable()) {
                                    this.children_ = j.mutableCopy(this.children_);
                                }
                                // Children are parsed with Style's own parser, so nested styles
                                // parse recursively.
                                this.children_.add(input.q(parser(), extensionRegistry));
                                break;
                            case 34:
                                // The string is read before the bit is set, so a failing read
                                // leaves hasLabel() as it was.
                                String s = input.y();
                                this.bitField0_ |= 4;
                                this.label_ = s;
                                break;
                            case 40:
                                this.bitField0_ |= 8;
                                this.width_ = input.o();
                                break;
                            case 48:
                                this.bitField0_ |= 16;
                                this.height_ = input.o();
                                break;
                            case 56:
                                this.bitField0_ |= 32;
                                this.depth_ = input.o();
                                break;
                            case 64:
                                this.bitField0_ |= 64;
                                this.padding_ = input.o();
                                break;
                            case 72:
                                this.bitField0_ |= 128;
                                this.margin_ = input.o();
                                break;
                            case 80:
                                this.bitField0_ |= 256;
                                this.spacing_ = input.o();
                                break;
                            case 93:
                                this.bitField0_ |= 512;
                                this.opacity_ = input.n();
                                break;
                            case 101:
                                this.bitField0_ |= 1024;
                                this.zoom_ = input.n();
                                break;
                            case 109:
                                this.bitField0_ |= 2048;
                                this.speed_ = input.n();
                                break;
                            case 117:
                                this.bitField0_ |= 4096;
                                this.rate_ = input.n();
                                break;
                            case 125:
                                this.bitField0_ |= 8192;
                                this.alpha_ = input.n();
                                break;
                            case 128:
                                this.bitField0_ |= 16384;
                                this.visible_ = input.i();
                                break;
                            case 136:
                                this.bitField0_ |= 32768;
                                this.enabled_ = input.i();
                                break;
                            case 144:
                                this.bitField0_ |= 65536;
                                this.count_ = input.o();
                                break;
                            case 157:
                                this.bitField0_ |= 131072;
                                this.scale_ = input.n();
                                break;
                            default:
                                // Tags this class does not declare go to parseUnknownField. A
                                // false result ends the loop the same way tag 0 does.
                                if (parseUnknownField(tag, input)) {
                                    break;
                                }
                                done = true;
                                break;
                        }
                    } catch (m e) {
                        // Parse failures leave this method as a RuntimeException. An IOException
                        // is first turned into an m carrying its message.
                        throw new RuntimeException(e.g(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new m(e2.getMessage()).g(this));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                // The parsed values live in this instance; the returned default instance carries
                // none of them.
                return DEFAULT_INSTANCE;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Edits a Style held in this.instance, which starts as the frozen default from prototype().
     * Every setter calls copyOnWrite before touching it.
     */
    public static final class StyleBuilder extends j.b_2 implements p {
        private StyleBuilder() {
            super(Style.prototype());
        }

        /**
         * Builds the given builder at call time and appends the result. Call order is the order
         * written to field 3.
         */
        public final StyleBuilder addChild(StyleBuilder builder) {
            copyOnWrite();
            ((Style) this.instance).addChild(builder);
            return this;
        }

        public final StyleBuilder setAlpha(float value) {
            copyOnWrite();
            ((Style) this.instance).setAlpha(value);
            return this;
        }

        public final StyleBuilder setKind(int value) {
            copyOnWrite();
            ((Style) this.instance).setKind(value);
            return this;
        }

        public final StyleBuilder setEnabled(boolean value) {
            copyOnWrite();
            ((Style) this.instance).setEnabled(value);
            return this;
        }

        public final StyleBuilder setScale(float value) {
            copyOnWrite();
            ((Style) this.instance).setScale(value);
            return this;
        }

        public final StyleBuilder setLevel(int value) {
            copyOnWrite();
            ((Style) this.instance).setLevel(value);
            return this;
        }

        public final StyleBuilder setPadding(int value) {
            copyOnWrite();
            ((Style) this.instance).setPadding(value);
            return this;
        }

        public final StyleBuilder setLabel(String value) {
            copyOnWrite();
            ((Style) this.instance).setLabel(value);
            return this;
        }

        public final StyleBuilder setWidth(int value) {
            copyOnWrite();
            ((Style) this.instance).setWidth(value);
            return this;
        }

        public final StyleBuilder setSpeed(float value) {
            copyOnWrite();
            ((Style) this.instance).setSpeed(value);
            return this;
        }

        public final StyleBuilder setRate(float value) {
            copyOnWrite();
            ((Style) this.instance).setRate(value);
            return this;
        }

        public final StyleBuilder setMargin(int value) {
            copyOnWrite();
            ((Style) this.instance).setMargin(value);
            return this;
        }

        public final StyleBuilder setSpacing(int value) {
            copyOnWrite();
            ((Style) this.instance).setSpacing(value);
            return this;
        }

        public final StyleBuilder setHeight(int value) {
            copyOnWrite();
            ((Style) this.instance).setHeight(value);
            return this;
        }

        public final StyleBuilder setOpacity(float value) {
            copyOnWrite();
            ((Style) this.instance).setOpacity(value);
            return this;
        }

        public final StyleBuilder setZoom(float value) {
            copyOnWrite();
            ((Style) this.instance).setZoom(value);
            return this;
        }

        public final StyleBuilder setCount(int value) {
            copyOnWrite();
            ((Style) this.instance).setCount(value);
            return this;
        }

        public final StyleBuilder setDepth(int value) {
            copyOnWrite();
            ((Style) this.instance).setDepth(value);
            return this;
        }

        public final StyleBuilder setVisible(boolean value) {
            copyOnWrite();
            ((Style) this.instance).setVisible(value);
            return this;
        }
    }

    static {
        // The default instance is frozen at class load, so its children list cannot be added to.
        // Parsing and the add methods copy it first.
        Style defaultInstance = new Style();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    public static Style defaultStyle() {
        return DEFAULT_INSTANCE;
    }

    static Style prototype() {
        return DEFAULT_INSTANCE;
    }

    public static StyleBuilder newBuilder() {
        // Builders start from the default instance, so a new builder has no presence bits set.
        return (StyleBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static r_2 parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public boolean hasKind() {
        return (this.bitField0_ & 1) == 1;
    }

    private void setKind(int value) {
        this.bitField0_ |= 1;
        this.kind_ = value;
    }

    public boolean hasLevel() {
        return (this.bitField0_ & 2) == 2;
    }

    private void setLevel(int value) {
        this.bitField0_ |= 2;
        this.level_ = value;
    }

    /**
     * Swaps a frozen list for a modifiable copy the first time. Later calls find it modifiable and
     * reuse it.
     */
    private void ensureChildrenMutable() {
        if (!this.children_.isModifiable()) {
            this.children_ = j.mutableCopy(this.children_);
        }
    }

    private void addChild(StyleBuilder builder) {
        ensureChildrenMutable();
        this.children_.add(builder.build());
    }

    public boolean hasLabel() {
        return (this.bitField0_ & 4) == 4;
    }

    public String getLabel() {
        return this.label_;
    }

    /**
     * null is rejected before any state changes, so neither bit 4 nor label_ is touched.
     */
    private void setLabel(String value) {
        if (value != null) {
            this.bitField0_ |= 4;
            this.label_ = value;
            return;
        }
        throw new NullPointerException();
    }

    public boolean hasWidth() {
        return (this.bitField0_ & 8) == 8;
    }

    private void setWidth(int value) {
        this.bitField0_ |= 8;
        this.width_ = value;
    }

    public boolean hasHeight() {
        return (this.bitField0_ & 16) == 16;
    }

    private void setHeight(int value) {
        this.bitField0_ |= 16;
        this.height_ = value;
    }

    public boolean hasDepth() {
        return (this.bitField0_ & 32) == 32;
    }

    private void setDepth(int value) {
        this.bitField0_ |= 32;
        this.depth_ = value;
    }

    public boolean hasPadding() {
        return (this.bitField0_ & 64) == 64;
    }

    private void setPadding(int value) {
        this.bitField0_ |= 64;
        this.padding_ = value;
    }

    public boolean hasMargin() {
        return (this.bitField0_ & 128) == 128;
    }

    private void setMargin(int value) {
        this.bitField0_ |= 128;
        this.margin_ = value;
    }

    public boolean hasSpacing() {
        return (this.bitField0_ & 256) == 256;
    }

    private void setSpacing(int value) {
        this.bitField0_ |= 256;
        this.spacing_ = value;
    }

    public boolean hasOpacity() {
        return (this.bitField0_ & 512) == 512;
    }

    private void setOpacity(float value) {
        this.bitField0_ |= 512;
        this.opacity_ = value;
    }

    public boolean hasZoom() {
        return (this.bitField0_ & 1024) == 1024;
    }

    private void setZoom(float value) {
        this.bitField0_ |= 1024;
        this.zoom_ = value;
    }

    public boolean hasSpeed() {
        return (this.bitField0_ & 2048) == 2048;
    }

    private void setSpeed(float value) {
        this.bitField0_ |= 2048;
        this.speed_ = value;
    }

    public boolean hasRate() {
        return (this.bitField0_ & 4096) == 4096;
    }

    private void setRate(float value) {
        this.bitField0_ |= 4096;
        this.rate_ = value;
    }

    public boolean hasAlpha() {
        return (this.bitField0_ & 8192) == 8192;
    }

    private void setAlpha(float value) {
        this.bitField0_ |= 8192;
        this.alpha_ = value;
    }

    public boolean hasVisible() {
        return (this.bitField0_ & 16384) == 16384;
    }

    private void setVisible(boolean value) {
        this.bitField0_ |= 16384;
        this.visible_ = value;
    }

    public boolean hasEnabled() {
        return (this.bitField0_ & 32768) == 32768;
    }

    private void setEnabled(boolean value) {
        this.bitField0_ |= 32768;
        this.enabled_ = value;
    }

    public boolean hasCount() {
        return (this.bitField0_ & 65536) == 65536;
    }

    private void setCount(int value) {
        this.bitField0_ |= 65536;
        this.count_ = value;
    }

    public boolean hasScale() {
        return (this.bitField0_ & 131072) == 131072;
    }

    private void setScale(float value) {
        this.bitField0_ |= 131072;
        this.scale_ = value;
    }
}
