/*
 * An ObjectMapper set up in its constructor for the model: a mix-in adds a "kind" type property to
 * DataRange and its subclass, and a module adds a writer and a reader for Color. The type names
 * come from the mix-in's subtype list: "range" for DataRange and "time" for DataRangeTime.
 */
package Json;

import Model.DataRange;
import Model.DataRangeTime;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.awt.Color;
import java.io.IOException;

/**
 * Reads and writes the model as JSON: colours as "#rrggbb", types as class names, and ranges
 * with "kind": "time" as DataRangeTime (any other range is a DataRange).
 */
public class ModelMapper extends ObjectMapper {

    /**
     * With defaultImpl, a range that has no "kind" is still read as a DataRange, as in
     * hand-written JSON.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "kind", defaultImpl = DataRange.class)
    @JsonSubTypes({ @JsonSubTypes.Type(value = DataRange.class, name = "range"),
            @JsonSubTypes.Type(value = DataRangeTime.class, name = "time") })
    private interface DataRangeKind {
    }

    public ModelMapper() {
        // The mix-in's annotations are inherited by DataRangeTime, so both kinds of range are
        // written with their type name.
        addMixIn(DataRange.class, DataRangeKind.class);
        final SimpleModule module = new SimpleModule("Model");
        module.addSerializer(Color.class, new JsonSerializer<Color>() {
            @Override
            public void serialize(Color color, JsonGenerator gen, SerializerProvider provider) throws IOException {
                // getRGB packs alpha into the top byte. The mask drops it and %06x pads to six
                // digits, so Color(0x12, 0x34, 0x56) gives 0xFF123456, then 0x123456, then
                // "#123456". Transparency is lost.
                gen.writeString(String.format("#%06x", color.getRGB() & 0xFFFFFF));
            }
        });
        module.addDeserializer(Color.class, new JsonDeserializer<Color>() {
            @Override
            public Color deserialize(JsonParser parser, DeserializationContext context) throws IOException {
                return Color.decode(parser.getValueAsString());
            }
        });
        registerModule(module);
    }
}
