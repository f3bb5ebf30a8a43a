package app.messages;

import java.io.IOException;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Presence bits live in bitField0_: 1 is timestamp and 2 is header. header_ stays null until it is
 * set or parsed.
 */
public final class Envelope extends GeneratedMessageLite<Envelope, Envelope.EnvelopeBuilder> implements MessageLiteOrBuilder {
	private static final Envelope DEFAULT_INSTANCE;
	private static volatile Parser<Envelope> PARSER;
	private int bitField0_;
	private long timestamp_;
	private Style header_;

	static {
		DEFAULT_INSTANCE = new Envelope();
		registerDefaultInstance(Envelope.class, DEFAULT_INSTANCE);
		defaultInstance().makeImmutable();
	}

	private Envelope() {
	}

	public static EnvelopeBuilder newBuilder() {
		return (EnvelopeBuilder) defaultInstance().toBuilder();
	}

	public static Parser<Envelope> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	@Override
	protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE:
				return new Envelope();
			case GET_MEMOIZED_IS_INITIALIZED:
				return (byte) 1;
			case SET_MEMOIZED_IS_INITIALIZED:
				return null;
			case NEW_BUILDER:
				return new EnvelopeBuilder();
			// The library parses and merges from this table: field 1 a varint int64 (tag 8), field 2
			// the Style header (tag 18), presence bits 1 and 2 of bitField0_.
			case BUILD_MESSAGE_INFO: {
				Object[] objects = new Object[] {"bitField0_", "timestamp_", "header_"};
				String info = "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1002\u0000\u0002"
						+ "\u1009\u0001";
				return newMessageInfo(DEFAULT_INSTANCE, info, objects);
			}
			case GET_DEFAULT_INSTANCE:
				break;
			case GET_PARSER:
				// PARSER is created with double-checked locking, guarded by the volatile field.
				if (PARSER == null) {
					synchronized (Envelope.class) {
						if (PARSER == null) {
							PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
						}
					}
				}

				return PARSER;
			default:
				throw new UnsupportedOperationException();
		}

		return DEFAULT_INSTANCE;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		// Sizing and writing field 1 must use the same encoding as the parse case for tag 8.
		if ((this.bitField0_ & 1) == 1) {
			size = CodedOutputStream.computeInt64Size(1, this.timestamp_);
		}

		if ((bitField0_ & 2) == 2) {
			size += CodedOutputStream.computeMessageSize(2, this.getHeader());
		}

		size += this.unknownFields.getSerializedSize();
		return size;
	}

	@Override
	public final void writeTo(CodedOutputStream output) throws IOException {
		if ((this.bitField0_ & 1) == 1) {
			output.writeInt64(1, this.timestamp_);
		}

		if ((bitField0_ & 2) == 2) {
			output.writeMessage(2, this.getHeader());
		}

		this.unknownFields.writeTo(output);
	}

	/**
	 * This never returns null: an unset header reads as Style's default instance. Presence must be
	 * checked through bit 2, not by comparing with null.
	 */
	public final Style getHeader() {
		Style header = this.header_;
		if (header == null) {
			header = Style.defaultStyle();
		}

		return header;
	}

	public final boolean hasTimestamp() {
		boolean present;
		if ((this.bitField0_ & 1) == 1) {
			present = true;
		} else {
			present = false;
		}

		return present;
	}

	static final void setHeaderOn(Envelope value, Style.StyleBuilder builder) {
		value.setHeader(builder);
	}

	static final void setTimestampOn(Envelope value, long timestamp) {
		value.setTimestamp(timestamp);
	}

	/**
	 * Bit 2 is set only after builder.build() returns, so a throwing build leaves presence
	 * unchanged.
	 */
	private final void setHeader(Style.StyleBuilder builder) {
		this.header_ = builder.build();
		this.bitField0_ |= 2;
	}

	private final void setTimestamp(long timestamp) {
		this.bitField0_ |= 1;
		this.timestamp_ = timestamp;
	}

	static final Envelope defaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static final class EnvelopeBuilder extends GeneratedMessageLite.Builder<Envelope, EnvelopeBuilder> implements MessageLiteOrBuilder {
		private EnvelopeBuilder() {
			super(Envelope.defaultInstance());
		}

		public final EnvelopeBuilder setHeader(Style.StyleBuilder builder) {
			// copyOnWrite runs before every change to instance.
			this.copyOnWrite();
			Envelope.setHeaderOn((Envelope) this.instance, builder);
			return this;
		}

		public final Envelope.EnvelopeBuilder setTimestamp(long timestamp) {
			this.copyOnWrite();
			Envelope.setTimestampOn((Envelope) this.instance, timestamp);
			return this;
		}
	}
}
