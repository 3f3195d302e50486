// Stand-in for MapLibre's Android SDK (see stubs/maplibre/pom.xml): plain Java that holds what the app gives it and draws nothing.
package org.maplibre.android.style.expressions;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.maplibre.geojson.Feature;

/** A style expression as a tree: an operator (named as in the style spec) and its arguments; a literal holds a value. */
public class Expression {
    /**
     * Unlike MapLibre's Expression, which overrides equals and toString to give the expression as
     * JSON and offers toArray, this stub has none of these, so two equal expressions compare by
     * identity and print as plain objects.
     */
    private final String operator;
    private final Object value;
    private final Expression[] arguments;

    private Expression(String operator, Object value, Expression... arguments) {
        this.operator = operator;
        this.value = value;
        this.arguments = arguments;
    }

    private static Expression of(String operator, Expression... arguments) {
        return new Expression(operator, null, arguments);
    }

    public static Expression literal(Number number) {
        return new Expression("literal", number);
    }

    public static Expression literal(String string) {
        return new Expression("literal", string);
    }

    public static Expression get(String key) {
        return of("get", literal(key));
    }

    public static Expression has(String key) {
        return of("has", literal(key));
    }

    public static Expression eq(Expression compareOne, Expression compareTwo) {
        return of("==", compareOne, compareTwo);
    }

    public static Expression not(Expression input) {
        return of("!", input);
    }

    public static Expression min(Expression... numbers) {
        return of("min", numbers);
    }

    public static Expression max(Expression... numbers) {
        return of("max", numbers);
    }

    public static Expression accumulated() {
        return of("accumulated");
    }

    public static Expression toNumber(Expression... input) {
        return of("to-number", input);
    }

    public static Expression toString(Expression input) {
        return of("to-string", input);
    }

    public static Expression match(Expression... input) {
        return of("match", input);
    }

    public static Expression switchCase(Expression... input) {
        return of("case", input);
    }

    /** ["step", input, defaultOutput, stop1, output1, ...]. */
    public static Expression step(Expression input, Expression defaultOutput, Stop... stops) {
        List<Expression> arguments = new ArrayList<>(Arrays.asList(input, defaultOutput));
        for (Stop stop : stops) {
            arguments.add(asExpression(stop.value));
            arguments.add(asExpression(stop.output));
        }
        return of("step", arguments.toArray(new Expression[0]));
    }

    public static Stop stop(Object stop, Object value) {
        return new Stop(stop, value);
    }

    private static Expression asExpression(Object value) {
        return value instanceof Expression ? (Expression) value : new Expression("literal", value);
    }

    /**
     * Stand-in only (no renderer evaluates it here): the value of this expression for a feature, for the operators
     * that layer filters use here: literal, get, has, ! and ==. Numbers come out as Double.
     */
    public Object evaluate(Feature feature) {
        switch (operator) {
            case "literal":
                return value instanceof Number ? ((Number) value).doubleValue() : value;
            case "get":
                return valueOf(feature.getProperty((String) arguments[0].evaluate(feature)));
            case "has":
                return feature.hasProperty((String) arguments[0].evaluate(feature));
            case "!":
                return !Boolean.TRUE.equals(arguments[0].evaluate(feature));
            case "==":
                return Objects.equals(arguments[0].evaluate(feature), arguments[1].evaluate(feature));
            default:
                throw new UnsupportedOperationException("The MapLibre stand-in does not evaluate \"" + operator + "\"");
        }
    }

    private static Object valueOf(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) return null;
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        if (primitive.isNumber()) return primitive.getAsDouble();
        return primitive.getAsString();
    }

    public static class Stop {
        private final Object value;
        private final Object output;

        public Stop(Object value, Object output) {
            this.value = value;
            this.output = output;
        }
    }
}
