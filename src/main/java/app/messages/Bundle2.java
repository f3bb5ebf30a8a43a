package app.messages;

import java.io.IOException;
import java.util.List;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Protobuf-lite message whose presence bits live in bitField0_: 1 is timestamp, 2 is label and 4
 * is version. items_ and tags_ are repeated and have no bit, so an empty list means the field is
 * absent.
 */
public final class Bundle2 extends GeneratedMessageLite<Bundle2, Bundle2.BundleBuilder> implements MessageLiteOrBuilder {
	private static final Bundle2 DEFAULT_INSTANCE;
	private static volatile Parser<Bundle2> PARSER;
	private int bitField0_;
	private long timestamp_;
	private Internal.ProtobufList<Section> items_ = emptyProtobufList();
	private String label_ = "";
	private Internal.ProtobufList<String> tags_ = emptyProtobufList();
	private long version_;

	static {
		// The shared default is frozen at class load. Its lists are then unmodifiable, so every
		// mutation path must copy them first.
		DEFAULT_INSTANCE = new Bundle2();
		registerDefaultInstance(Bundle2.class, DEFAULT_INSTANCE);
		defaultInstance().makeImmutable();
	}

	private Bundle2() {
	}

	public enum Marker implements Internal.EnumLite {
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

		private static final Internal.EnumLiteMap<Marker> numberMap = new Internal.EnumLiteMap<Marker>() {
			@Override
			public Marker findValueByNumber(int number) {
				for (Marker marker : values()) {
					if (marker.number == number) {
						return marker;
					}
				}
				return null;
			}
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
	protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE:
				return new Bundle2();
			case GET_MEMOIZED_IS_INITIALIZED:
				return (byte) 1;
			case SET_MEMOIZED_IS_INITIALIZED:
				return null;
			case NEW_BUILDER:
				return new Bundle2.BundleBuilder();
			// The library parses and merges from this table. Each tag is (field number << 3) |
			// wire type: field 1 fixed 64-bit (9), repeated Section field 2 (18), label field 3
			// (26), repeated tag strings field 4 (34), version field 5 fixed 64-bit (41). Presence
			// bits 1, 2 and 4 belong to timestamp, label and version.
			case BUILD_MESSAGE_INFO: {
				Object[] objects = new Object[] {"bitField0_", "timestamp_", "items_", Section.class, "label_", "tags_", "version_"};
				String info = "\u0001\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0002\u0000\u0001\u1005\u0000\u0002"
						+ "\u001b\u0003\u1008\u0001\u0004\u001a\u0005\u1005\u0002";
				return newMessageInfo(DEFAULT_INSTANCE, info, objects);
			}
			case GET_DEFAULT_INSTANCE:
				break;
			case GET_PARSER:
				// PARSER is created with double-checked locking. The field is volatile so other
				// threads never see a half-built parser.
				if (PARSER == null) {
					synchronized (Bundle2.class) {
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
		if ((bitField0_ & 1) == 1) {
			// Plain assignment is enough here because size is still 0.
			size = CodedOutputStream.computeFixed64Size(1, this.timestamp_);
		}

		for (int i = 0; i < this.items_.size(); ++i) {
			size += CodedOutputStream.computeMessageSize(2, (MessageLite) (this.items_.get(i)));
		}

		if ((bitField0_ & 2) == 2) {
			size += CodedOutputStream.computeStringSize(3, this.getLabel());
		}

		int dataSize = 0;
		for (int index = 0; index < this.tags_.size(); ++index) {
			dataSize += CodedOutputStream.computeStringSizeNoTag((String) (this.tags_.get(index)));
		}

		// One key byte per repeated tag string
		size = size + dataSize + this.getTagsList().size();
		if ((bitField0_ & 4) == 4) {
			size += CodedOutputStream.computeFixed64Size(5, this.version_);
		}

		size += this.unknownFields.getSerializedSize();
		return size;
	}

	@Override
	public final void writeTo(CodedOutputStream output) throws IOException {
		// Fields are written in field-number order, followed by unknown fields. getSerializedSize
		// must count the same fields under the same bits.
		if ((bitField0_ & 1) == 1) {
			output.writeFixed64(1, this.timestamp_);
		}

		for (int i = 0; i < this.items_.size(); ++i) {
			output.writeMessage(2, (MessageLite) (this.items_.get(i)));
		}

		if ((bitField0_ & 2) == 2) {
			output.writeString(3, this.getLabel());
		}

		for (int index = 0; index < this.tags_.size(); ++index) {
			output.writeString(4, (String) (this.tags_.get(index)));
		}

		if ((bitField0_ & 4) == 4) {
			output.writeFixed64(5, this.version_);
		}

		this.unknownFields.writeTo(output);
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
		AbstractMessageLite.addAll(values, this.tags_);
	}

	private final void addAllItems(Iterable values) {
		this.ensureItemsMutable();
		AbstractMessageLite.addAll(values, this.items_);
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

	public static final class BundleBuilder extends GeneratedMessageLite.Builder<Bundle2, BundleBuilder> implements MessageLiteOrBuilder {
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
