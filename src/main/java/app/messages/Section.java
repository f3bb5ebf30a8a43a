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
 * Holds repeated field 1 of Envelope messages and optional string field 2 (title). Only title has
 * a presence bit (1).
 */
public final class Section extends j implements p {
    private static final Section DEFAULT_INSTANCE;
    private static volatile r_2 PARSER;
    private int bitField0_;
    private l.d_2 blocks_ = emptyProtobufList();
    private String title_ = "";

    private Section() {
    }

    @Override // l4.j
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        // Each block counts with its own tag and length prefix, so an empty list adds 0.
        for (int i = 0; i < this.blocks_.size(); i++) {
            size2 += g.v(1, (o) this.blocks_.get(i));
        }
        if ((this.bitField0_ & 1) == 1) {
            size2 += g.y(2, getTitle());
        }
        // Unknown fields are counted because writeTo appends them last. The total is cached and
        // returned unchanged on later calls.
        int total = size2 + this.unknownFields.d();
        this.memoizedSerializedSize = total;
        return total;
    }

    public String getTitle() {
        return this.title_;
    }

    public boolean hasTitle() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override // l4.j
    public void writeTo(g output) throws IOException {
        for (int i = 0; i < this.blocks_.size(); i++) {
            output.S(1, (o) this.blocks_.get(i));
        }
        if ((this.bitField0_ & 1) == 1) {
            output.T(2, getTitle());
        }
        this.unknownFields.m(output);
    }

    @Override // l4.j
    protected final Object dynamicMethod(j.g methodToInvoke, Object arg0, Object arg1) {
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
                            PARSER = new j.c_2(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                this.blocks_.makeImmutable();
                return null;
            case VISIT:
                j.h visitor = (j.h) arg0;
                Section section = (Section) arg1;
                // Only for the visitor j.f.a is the other message's title bit OR-ed in below.
                this.blocks_ = visitor.d(this.blocks_, section.blocks_);
                this.title_ = visitor.g(hasTitle(), this.title_, section.hasTitle(), section.title_);
                if (visitor == j.f.a) {
                    this.bitField0_ |= section.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                f input = (f) arg0;
                i extensionRegistry = (i) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tag 10 is field 1 length-delimited (1 << 3 | 2), tag 18 is field 2 (2 <<
                        // 3 | 2), and 0 ends the input. A repeated title keeps the last value.
                        int tag = input.z();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // The list may be the shared empty or frozen one, so it is copied
                            // before the first add.
                            if (!this.blocks_.isModifiable()) {
                                this.blocks_ = j.mutableCopy(this.blocks_);
                            }
                            this.blocks_.add(input.q(Envelope.parser(), extensionRegistry));
                        } else if (tag == 18) {
                            String s = input.y();
                            this.bitField0_ |= 1;
                            this.title_ = s;
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (m e) {
                        throw new RuntimeException(e.g(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new m(e2.getMessage()).g(this));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                return DEFAULT_INSTANCE;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class SectionBuilder extends j.b_2 implements p {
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
        defaultInstance.makeImmutable();
    }

    static Section sectionDefault() {
        return DEFAULT_INSTANCE;
    }

    public static SectionBuilder newBuilder() {
        return (SectionBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static r_2 parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void ensureBlocksMutable() {
        if (!this.blocks_.isModifiable()) {
            this.blocks_ = j.mutableCopy(this.blocks_);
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
