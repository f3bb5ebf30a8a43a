package app.messages;

import java.io.IOException;

import l4.i;
import l4.j;
import l4.m;
import l4.p;
import l4.r_2;

/**
 * Presence bits live in bitField0_: 1 is timestamp and 2 is header. header_ stays null until it is
 * set or parsed.
 */
public final class Envelope extends j implements p {
	private static final Envelope DEFAULT_INSTANCE;
	private static volatile r_2 PARSER;
	private int bitField0_;
	private long timestamp_;
	private Style header_;

	static {
		DEFAULT_INSTANCE = new Envelope();
		defaultInstance().makeImmutable();
	}

	private Envelope() {
	}

	public static EnvelopeBuilder newBuilder() {
		return (EnvelopeBuilder) defaultInstance().toBuilder();
	}

	public static r_2 parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	@Override
	protected final Object dynamicMethod(j.g method, Object arg1, Object arg2) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE:
				return new Envelope();
			case IS_INITIALIZED:
				return defaultInstance();
			// There are no repeated fields, so nothing needs freezing.
			case MAKE_IMMUTABLE:
				return null;
			case NEW_BUILDER:
				return new EnvelopeBuilder();
			case VISIT: {
				j.h visitor = (j.h) arg1;
				Envelope other = (Envelope) arg2;
				this.timestamp_ = visitor.i(this.hasTimestamp(), this.timestamp_, other.hasTimestamp(), other.timestamp_);
				this.header_ = (Style) visitor.c(this.header_, other.header_);
				if (visitor == j.f.a) {
					this.bitField0_ |= other.bitField0_;
				}

				return this;
			}
			case MERGE_FROM_STREAM: {
				l4.f input = (l4.f) arg1;
				i extensionRegistry = (i) arg2;
				byte done = 0;

				while (done == 0) {
					try {
						int tag = input.z();
						switch (tag) {
							case 0:
								done = 1;
								break;
							// 8 is field 1 with wire type 0 (varint), unlike the fixed 64-bit
							// timestamp in Bundle2.
							case 8:
								this.bitField0_ |= 1;
								this.timestamp_ = input.p();
								break;
							// 18 is field 2, length-delimited.
							case 18:
								// Merge into an already present header instead of replacing it
								Style.StyleBuilder headerBuilder = null;
								// Bit 2 guards header_, which is null when no header has been seen
								// yet.
								if ((this.bitField0_ & 2) == 2) {
									headerBuilder = (Style.StyleBuilder) this.header_.toBuilder();
								}

								this.header_ = (Style) input.q(Style.parser(), extensionRegistry);
								if (headerBuilder != null) {
									headerBuilder.mergeFrom(this.header_);
									this.header_ = (Style) headerBuilder.buildPartial();
								}

								// The bit is set only after parsing succeeds, so a failed parse
								// throws before presence changes.
								this.bitField0_ |= 2;
								break;
							default:
								if (!this.parseUnknownField(tag, input)) {
									done = 1;
								}
						}
					} catch (m e) {
						throw new RuntimeException(e.g(this));
					} catch (IOException e) {
						throw new RuntimeException((new m(e.getMessage())).g(this));
					}
				}
				break;
			}
			case GET_DEFAULT_INSTANCE:
				break;
			case GET_PARSER:
				// PARSER is created with double-checked locking, guarded by the volatile field.
				if (PARSER == null) {
					synchronized (Envelope.class) {
						if (PARSER == null) {
							PARSER = new j.c_2(DEFAULT_INSTANCE);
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
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		}

		size = 0;
		// Sizing and writing field 1 must use the same encoding as the parse case for tag 8.
		if ((this.bitField0_ & 1) == 1) {
			size = l4.g.s(1, this.timestamp_);
		}

		if ((bitField0_ & 2) == 2) {
			size += l4.g.v(2, this.getHeader());
		}

		size += this.unknownFields.d();
		this.memoizedSerializedSize = size;
		return size;
	}

	@Override
	public final void writeTo(l4.g output) throws IOException {
		if ((this.bitField0_ & 1) == 1) {
			output.R(1, this.timestamp_);
		}

		if ((bitField0_ & 2) == 2) {
			output.S(2, this.getHeader());
		}

		this.unknownFields.m(output);
	}

	/**
	 * This never returns null: an unset header reads as Style's default instance. Presence must be
	 * checked through bit 2, not by comparing with null.
	 */
	public final Style getHeader() {
		Style header = this.header_;
		if (header == null) {
			header = Style.getDefaultInstance();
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
		this.header_ = (Style) builder.build();
		this.bitField0_ |= 2;
	}

	private final void setTimestamp(long timestamp) {
		this.bitField0_ |= 1;
		this.timestamp_ = timestamp;
	}

	static final Envelope defaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static final class EnvelopeBuilder extends b_2 implements p {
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
