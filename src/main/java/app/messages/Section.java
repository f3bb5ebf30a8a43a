package app.messages;

import java.io.IOException;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Holds repeated field 1 of Envelope messages and optional string field 2 (title). Only title has
 * a presence bit (1).
 */
public final class Section extends GeneratedMessageLite<Section, Section.SectionBuilder> implements MessageLiteOrBuilder {
    private static final Section DEFAULT_INSTANCE;
    private static volatile Parser<Section> PARSER;
    private int bitField0_;
    private Internal.ProtobufList<Envelope> blocks_ = emptyProtobufList();
    private String title_ = "";

    private Section() {
    }

    @Override
    public int getSerializedSize() {
        int size2 = 0;
        // Each block counts with its own tag and length prefix, so an empty list adds 0.
        for (int i = 0; i < this.blocks_.size(); i++) {
            size2 += CodedOutputStream.computeMessageSize(1, (MessageLite) this.blocks_.get(i));
        }
        if ((this.bitField0_ & 1) == 1) {
            size2 += CodedOutputStream.computeStringSize(2, getTitle());
        }
        // Unknown fields are counted because writeTo appends them last.
        int total = size2 + this.unknownFields.getSerializedSize();
        return total;
    }

    public String getTitle() {
        return this.title_;
    }

    public boolean hasTitle() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        for (int i = 0; i < this.blocks_.size(); i++) {
            output.writeMessage(1, (MessageLite) this.blocks_.get(i));
        }
        if ((this.bitField0_ & 1) == 1) {
            output.writeString(2, getTitle());
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Section();
            case NEW_BUILDER:
                return new SectionBuilder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (Section.class) {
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
            // The library parses and merges from this table: repeated Envelope field 1 (tag 10)
            // and the title, field 2 (tag 18), under presence bit 1. A repeated title keeps the
            // last value.
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {"bitField0_", "blocks_", Envelope.class, "title_"};
                String info = "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u001b\u0002\u1008"
                        + "\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class SectionBuilder extends GeneratedMessageLite.Builder<Section, SectionBuilder> implements MessageLiteOrBuilder {
        private SectionBuilder() {
            // Starts from the frozen default; every setter calls copyOnWrite before changing it.
            super(Section.sectionDefault());
        }

        public final SectionBuilder addBlock(Envelope.EnvelopeBuilder value) {
            copyOnWrite();
            ((Section) this.instance).addBlock(value);
            return this;
        }

        public final SectionBuilder setTitle(String value) {
            copyOnWrite();
            ((Section) this.instance).setTitle(value);
            return this;
        }
    }

    static {
        Section defaultInstance = new Section();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(Section.class, defaultInstance);
        defaultInstance.makeImmutable();
    }

    static Section sectionDefault() {
        return DEFAULT_INSTANCE;
    }

    public static SectionBuilder newBuilder() {
        return (SectionBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static Parser<Section> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void ensureBlocksMutable() {
        if (!this.blocks_.isModifiable()) {
            this.blocks_ = mutableCopy(this.blocks_);
        }
    }

    private void addBlock(Envelope.EnvelopeBuilder builder) {
        ensureBlocksMutable();
        this.blocks_.add(builder.build());
    }

    /**
     * null throws before the bit or title_ changes.
     */
    private void setTitle(String value) {
        if (value != null) {
            this.bitField0_ |= 1;
            this.title_ = value;
            return;
        }
        throw new NullPointerException();
    }
}
