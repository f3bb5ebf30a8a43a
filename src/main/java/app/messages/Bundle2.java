package app.messages;

import java.io.IOException;
import java.util.List;

import l4.i;
import l4.j;
import l4.l;
import l4.m;
import l4.o;
import l4.p;
import l4.r_2;

/**
 * Protobuf-lite message whose presence bits live in bitField0_: 1 is timestamp, 2 is label and 4
 * is version. items_ and tags_ are repeated and have no bit, so an empty list means the field is
 * absent.
 */
public final class Bundle2 extends j implements p {
	private static final Bundle2 DEFAULT_INSTANCE;
	private static volatile r_2 PARSER;
	private int bitField0_;
	private long timestamp_;
	private l.d_2 items_ = emptyProtobufList();
	private String label_ = "";
	private l.d_2 tags_ = emptyProtobufList();
	private long version_;

	static {
		// The shared default is frozen at class load. Its lists are then unmodifiable, so every
		// mutation path must copy them first.
		DEFAULT_INSTANCE = new Bundle2();
		defaultInstance().makeImmutable();
	}

	private Bundle2() {
	}

	public enum Marker {
		INVALID(0),
		MAGIC_NUMBER_L(1703961976),
		MAGIC_NUMBER_H(1751482995),
		;

		private final int number;

		Marker(int number) {
			this.number = number;
		}

		public final int getNumber() {
			return this.number;
		}

		private static final l.a_2 numberMap = new l.a_2() {
		};
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public final List getTagsList() {
		return this.tags_;
	}

	public static Bundle2.BundleBuilder newBuilder() {
		return (Bundle2.BundleBuilder) defaultInstance().toBuilder();
	}

	@Override
	protected final Object dynamicMethod(j.g method, Object arg1, Object arg2) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE:
				return new Bundle2();
			case IS_INITIALIZED:
				return defaultInstance();
			case MAKE_IMMUTABLE:
				// Only the two lists need freezing, because scalar and string fields hold no
				// mutable state.
				this.items_.makeImmutable();
				this.tags_.makeImmutable();
				return null;
			case NEW_BUILDER:
				return new Bundle2.BundleBuilder();
			case VISIT: {
				j.h visitor = (j.h) arg1;
				Bundle2 other = (Bundle2) arg2;
				this.timestamp_ = visitor.i(this.hasTimestamp(), this.timestamp_, other.hasTimestamp(), other.timestamp_);
				this.items_ = visitor.d(this.items_, other.items_);
				this.label_ = visitor.g(this.hasLabel(), this.label_, other.hasLabel(), other.label_);
				this.tags_ = visitor.d(this.tags_, other.tags_);
				this.version_ = visitor.i(this.hasVersion(), this.version_, other.hasVersion(), other.version_);
				// Presence bits are combined only for visitor j.f.a. With any other visitor,
				// bitField0_ is left unchanged.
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
						// Each tag is (field number << 3) | wire type
						int tag = input.z();
						switch (tag) {
							// A zero tag marks the end of input.
							case 0:
								done = 1;
								break;
							// 9 is field 1 with wire type 1 (fixed 64-bit): (1 << 3) | 1.
							case 9:
								this.bitField0_ |= 1;
								this.timestamp_ = input.m();
								break;
							// 18 is field 2, length-delimited. Each occurrence appends one
							// Section.
							case 18:
								// The list may still be the shared empty or frozen one, so it is
								// copied before adding.
								if (!this.items_.isModifiable()) {
									this.items_ = mutableCopy(this.items_);
								}

								this.items_.add((Section) input.q(Section.parser(), extensionRegistry));
								break;
							// 26 is field 3, length-delimited. If field 3 appears more than once,
							// the last value wins.
							case 26:
								String label = input.y();
								this.bitField0_ |= 2;
								this.label_ = label;
								break;
							case 34:
								String tagValue = input.y();
								if (!this.tags_.isModifiable()) {
									this.tags_ = mutableCopy(this.tags_);
								}

								this.tags_.add(tagValue);
								break;
							// 41 is field 5 with wire type 1: (5 << 3) | 1.
							case 41:
								this.bitField0_ |= 4;
								this.version_ = input.m();
								break;
							default:
								// A false result from parseUnknownField ends the loop.
								if (!this.parseUnknownField(tag, input)) {
									done = 1;
								}
						}
					} catch (m e) {
						throw new RuntimeException(e.g(this));
					} catch (IOException e) {
						// The IOException is wrapped in m first, so both kinds of failure leave as
						// the same RuntimeException shape.
						throw new RuntimeException((new m(e.getMessage())).g(this));
					}
				}
				break;
			}
			case GET_DEFAULT_INSTANCE:
				break;
			case GET_PARSER:
				// PARSER is created with double-checked locking. The field is volatile so other
				// threads never see a half-built parser.
				if (PARSER == null) {
					synchronized (Bundle2.class) {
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
		// -1 means the size is not yet computed. Once cached, this value is returned unchanged on
		// later calls, even if fields changed since.
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		}

		size = 0;
		if ((bitField0_ & 1) == 1) {
			// Plain assignment is enough here because size is still 0.
			size = l4.g.m(1, this.timestamp_);
		}

		for (int i = 0; i < this.items_.size(); ++i) {
			size += l4.g.v(2, (o) (this.items_.get(i)));
		}

		if ((bitField0_ & 2) == 2) {
			size += l4.g.y(3, this.getLabel());
		}

		int dataSize = 0;
		for (int index = 0; index < this.tags_.size(); ++index) {
			dataSize += l4.g.z((String) (this.tags_.get(index)));
		}

		// One key byte per repeated tag string
		size = size + dataSize + this.getTagsList().size();
		if ((bitField0_ & 4) == 4) {
			size += l4.g.m(5, this.version_);
		}

		size += this.unknownFields.d();
		this.memoizedSerializedSize = size;
		return size;
	}

	@Override
	public final void writeTo(l4.g output) throws IOException {
		// Fields are written in field-number order, followed by unknown fields. getSerializedSize
		// must count the same fields under the same bits.
		if ((bitField0_ & 1) == 1) {
			output.O(1, this.timestamp_);
		}

		for (int i = 0; i < this.items_.size(); ++i) {
			output.S(2, (o) (this.items_.get(i)));
		}

		if ((bitField0_ & 2) == 2) {
			output.T(3, this.getLabel());
		}

		for (int index = 0; index < this.tags_.size(); ++index) {
			output.T(4, (String) (this.tags_.get(index)));
		}

		if ((bitField0_ & 4) == 4) {
			output.O(5, this.version_);
		}

		this.unknownFields.m(output);
	}

	public final String getLabel() {
		return this.label_;
	}

	public final boolean hasTimestamp() {
		boolean present;
		if ((bitField0_ & 1) == 1) {
			present = true;
		} else {
			present = false;
		}

		return present;
	}

	public final boolean hasLabel() {
		boolean present;
		if ((bitField0_ & 2) == 2) {
			present = true;
		} else {
			present = false;
		}

		return present;
	}

	public final boolean hasVersion() {
		boolean present;
		if ((bitField0_ & 4) == 4) {
			present = true;
		} else {
			present = false;
		}

		return present;
	}

	/**
	 * These static helpers let BundleBuilder reach the private mutators.
	 */
	static final void addTagsOn(Bundle2 value, Iterable values) {
		value.addAllTags(values);
	}

	static final void addItemsOn(Bundle2 value, Iterable values) {
		value.addAllItems(values);
	}

	static final void setTimestampOn(Bundle2 value, long timestamp) {
		value.setTimestamp(timestamp);
	}

	static final void setLabelOn(Bundle2 value, String label) {
		value.setLabel(label);
	}

	static final void setVersionOn(Bundle2 value, long version) {
		value.setVersion(version);
	}

	private final void addAllTags(Iterable values) {
		this.ensureTagsMutable();
		l4.a_2.addAll(values, this.tags_);
	}

	private final void addAllItems(Iterable values) {
		this.ensureItemsMutable();
		l4.a_2.addAll(values, this.items_);
	}

	private final void setTimestamp(long timestamp) {
		this.bitField0_ |= 1;
		this.timestamp_ = timestamp;
	}

	private final void setLabel(String label) {
		// This throws NullPointerException on null before the presence bit is set, so a null label
		// leaves the message unchanged.
		label.getClass();
		this.bitField0_ |= 2;
		this.label_ = label;
	}

	private final void setVersion(long version) {
		this.bitField0_ |= 4;
		this.version_ = version;
	}

	private final void ensureTagsMutable() {
		if (!this.tags_.isModifiable()) {
			this.tags_ = mutableCopy(this.tags_);
		}
	}

	private final void ensureItemsMutable() {
		if (!this.items_.isModifiable()) {
			this.items_ = mutableCopy(this.items_);
		}
	}

	static final Bundle2 defaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static final class BundleBuilder extends b_2 implements p {
		private BundleBuilder() {
			super(Bundle2.defaultInstance());
		}

		public final Bundle2.BundleBuilder addAllTags(Iterable values) {
			// copyOnWrite runs before every change to instance, and new setters should keep that
			// order.
			this.copyOnWrite();
			Bundle2.addTagsOn((Bundle2) this.instance, values);
			return this;
		}

		public final Bundle2.BundleBuilder addAllItems(Iterable values) {
			this.copyOnWrite();
			Bundle2.addItemsOn((Bundle2) this.instance, values);
			return this;
		}

		public final Bundle2.BundleBuilder setTimestamp(long timestamp) {
			this.copyOnWrite();
			Bundle2.setTimestampOn((Bundle2) this.instance, timestamp);
			return this;
		}

		public final Bundle2.BundleBuilder setLabel(String value) {
			this.copyOnWrite();
			Bundle2.setLabelOn((Bundle2) this.instance, value);
			return this;
		}

		public final Bundle2.BundleBuilder setVersion(long version) {
			this.copyOnWrite();
			Bundle2.setVersionOn((Bundle2) this.instance, version);
			return this;
		}
	}
}
