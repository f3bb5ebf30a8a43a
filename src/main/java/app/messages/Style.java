package app.messages;

import java.io.IOException;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Fields 1 and 2 use presence bits 1 and 2. From field 4 on, field n uses bit 1 << (n - 2), so
 * field 19 (scale) uses 131072 and field 18 (count) uses 65536. Repeated field 3 has no bit.
 */
public final class Style extends GeneratedMessageLite<Style, Style.StyleBuilder> implements MessageLiteOrBuilder {
    private static final Style DEFAULT_INSTANCE;
    private static volatile Parser<Style> PARSER;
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
    private Internal.ProtobufList<Style> children_ = emptyProtobufList();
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

    @Override
    public int getSerializedSize() {
        int size2 = 0;
        // Each field counts only when its presence bit is set, under the same condition and field
        // number as in writeTo. The total must equal the bytes writeTo emits, so both methods
        // change together.
        if ((this.bitField0_ & 1) == 1) {
            size2 = 0 + CodedOutputStream.computeInt32Size(1, this.kind_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size2 += CodedOutputStream.computeInt32Size(2, this.level_);
        }
        // Every child counts separately, with its own tag and length prefix.
        for (int i = 0; i < this.children_.size(); i++) {
            size2 += CodedOutputStream.computeMessageSize(3, (MessageLite) this.children_.get(i));
        }
        if ((this.bitField0_ & 4) == 4) {
            size2 += CodedOutputStream.computeStringSize(4, getLabel());
        }
        if ((this.bitField0_ & 8) == 8) {
            size2 += CodedOutputStream.computeInt32Size(5, this.width_);
        }
        if ((this.bitField0_ & 16) == 16) {
            size2 += CodedOutputStream.computeInt32Size(6, this.height_);
        }
        if ((this.bitField0_ & 32) == 32) {
            size2 += CodedOutputStream.computeInt32Size(7, this.depth_);
        }
        if ((this.bitField0_ & 64) == 64) {
            size2 += CodedOutputStream.computeInt32Size(8, this.padding_);
        }
        if ((this.bitField0_ & 128) == 128) {
            size2 += CodedOutputStream.computeInt32Size(9, this.margin_);
        }
        if ((this.bitField0_ & 256) == 256) {
            size2 += CodedOutputStream.computeInt32Size(10, this.spacing_);
        }
        if ((this.bitField0_ & 512) == 512) {
            size2 += CodedOutputStream.computeFloatSize(11, this.opacity_);
        }
        if ((this.bitField0_ & 1024) == 1024) {
            size2 += CodedOutputStream.computeFloatSize(12, this.zoom_);
        }
        if ((this.bitField0_ & 2048) == 2048) {
            size2 += CodedOutputStream.computeFloatSize(13, this.speed_);
        }
        if ((this.bitField0_ & 4096) == 4096) {
            size2 += CodedOutputStream.computeFloatSize(14, this.rate_);
        }
        if ((this.bitField0_ & 8192) == 8192) {
            size2 += CodedOutputStream.computeFloatSize(15, this.alpha_);
        }
        if ((this.bitField0_ & 16384) == 16384) {
            size2 += CodedOutputStream.computeBoolSize(16, this.visible_);
        }
        if ((this.bitField0_ & 32768) == 32768) {
            size2 += CodedOutputStream.computeBoolSize(17, this.enabled_);
        }
        if ((this.bitField0_ & 65536) == 65536) {
            size2 += CodedOutputStream.computeInt32Size(18, this.count_);
        }
        if ((this.bitField0_ & 131072) == 131072) {
            size2 += CodedOutputStream.computeFloatSize(19, this.scale_);
        }
        // Unknown fields kept from parsing are counted because writeTo appends them after the
        // known fields.
        int total = size2 + this.unknownFields.getSerializedSize();
        return total;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields go out in field number order, with children (3) between level (2) and label (4).
        // The order and conditions mirror getSerializedSize.
        if ((this.bitField0_ & 1) == 1) {
            output.writeInt32(1, this.kind_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeInt32(2, this.level_);
        }
        for (int i = 0; i < this.children_.size(); i++) {
            output.writeMessage(3, (MessageLite) this.children_.get(i));
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeString(4, getLabel());
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeInt32(5, this.width_);
        }
        if ((this.bitField0_ & 16) == 16) {
            output.writeInt32(6, this.height_);
        }
        if ((this.bitField0_ & 32) == 32) {
            output.writeInt32(7, this.depth_);
        }
        if ((this.bitField0_ & 64) == 64) {
            output.writeInt32(8, this.padding_);
        }
        if ((this.bitField0_ & 128) == 128) {
            output.writeInt32(9, this.margin_);
        }
        if ((this.bitField0_ & 256) == 256) {
            output.writeInt32(10, this.spacing_);
        }
        if ((this.bitField0_ & 512) == 512) {
            output.writeFloat(11, this.opacity_);
        }
        if ((this.bitField0_ & 1024) == 1024) {
            output.writeFloat(12, this.zoom_);
        }
        if ((this.bitField0_ & 2048) == 2048) {
            output.writeFloat(13, this.speed_);
        }
        if ((this.bitField0_ & 4096) == 4096) {
            output.writeFloat(14, this.rate_);
        }
        if ((this.bitField0_ & 8192) == 8192) {
            output.writeFloat(15, this.alpha_);
        }
        if ((this.bitField0_ & 16384) == 16384) {
            output.writeBool(16, this.visible_);
        }
        if ((this.bitField0_ & 32768) == 32768) {
            output.writeBool(17, this.enabled_);
        }
        if ((this.bitField0_ & 65536) == 65536) {
            output.writeInt32(18, this.count_);
        }
        if ((this.bitField0_ & 131072) == 131072) {
            output.writeFloat(19, this.scale_);
        }
        // Unknown fields are written last, so fields this class does not declare survive a parse
        // and rewrite.
        this.unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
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
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            // The library parses and merges from this table, in field-number order: ints 1, 2 and
            // 5-10 and 18 as varints, nested Style children (3), the label (4), floats 11-15 and
            // 19, bools 16 and 17; each entry names its presence bit. If a field appears more
            // than once in the stream, scalars keep the last value read and children are
            // appended.
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {"bitField0_", "kind_", "level_", "children_", Style.class, "label_",
                        "width_", "height_", "depth_", "padding_", "margin_", "spacing_", "opacity_", "zoom_",
                        "speed_", "rate_", "alpha_", "visible_", "enabled_", "count_", "scale_"};
                String info = "\u0001\u0013\u0000\u0001\u0001\u0013\u0013\u0000\u0001\u0000\u0001\u1004\u0000\u0002"
                        + "\u1004\u0001\u0003\u001b\u0004\u1008\u0002\u0005\u1004\u0003\u0006\u1004\u0004\u0007"
                        + "\u1004\u0005\b\u1004\u0006\t\u1004\u0007\n\u1004\b\u000b\u1001\t\f\u1001\n\r\u1001"
                        + "\u000b\u000e\u1001\f\u000f\u1001\r\u0010\u1007\u000e\u0011\u1007\u000f\u0012\u1004"
                        + "\u0010\u0013\u1001\u0011";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Edits a Style held in this.instance, which starts as the frozen default from prototype().
     * Every setter calls copyOnWrite before touching it.
     */
    public static final class StyleBuilder extends GeneratedMessageLite.Builder<Style, StyleBuilder> implements MessageLiteOrBuilder {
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
        registerDefaultInstance(Style.class, defaultInstance);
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

    public static Parser<Style> parser() {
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
            this.children_ = mutableCopy(this.children_);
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
