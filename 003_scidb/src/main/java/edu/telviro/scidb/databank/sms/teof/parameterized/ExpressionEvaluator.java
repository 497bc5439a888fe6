package edu.telviro.scidb.databank.sms.teof.parameterized;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Parser and evaluator for parameterized expressions, evaluated against a given environment.
 *
 */
public final class ExpressionEvaluator {

	/**
	 * Interface that encapsulates an expression whose value can be computed.
	 */
	private interface Expression {
		public Argument getValue();
	}

	/**
	 * <p>Interface that encapsulates a function.  Unlike normal Java methods, functions are
	 * treated as first class entities &em; they can be assigned to variables, passed around by
	 * value and applied like any other normal function.</p>
	 */
	private interface Function {
		public Argument apply(Expression[] arguments);
	}

	/**
	 * Implementation of {@link Expression} which knows how to look a variable up in the current
	 * environment.  Note that all variables are only read and never modified, since the current
	 * evaluator treats the given environment as pure throughout evaluation (no reference-
	 * following, no caching of intermediates or in general, anything that causes a side-effect
	 * to any argument). 
	 */
	private class Variable implements Expression {
		private String name;
		
		Variable(String name) {
			this.name = name;
		}

		public Argument getValue() {
			String[] namePieces = StringUtils.split(name, '.');
			Argument environment = ExpressionEvaluator.this.environment;
			for (int i = 0; i < namePieces.length; i++)
				if (!environment.hasComponentWithName(namePieces[i]))
					throw new NoSuchElementException("no mapping for variable '"
							+ StringUtils.join(ArrayUtils.subarray(namePieces, 0, (i + 1)),
								'.') + '\'');
				else
					environment = environment.getValue(namePieces[i]);

			return environment;
		}
	}

	/**
	 * Implementation of {@link Expression} that performs no computation but merely returns an
	 * element or field of a tuple or list that can be the result of an expression.  If
	 * <code>E</code> is the expression for which the value is currently being computed, then
	 * we could expect subscripts such as those shown below to contain this type of expression
	 * after parsing: <code>E[0]</code>, <code>E[sub(2, 1)]</code>,
	 * <code>E[-1]</code> and so on.
	 */
	private static class SubscriptedValue implements Expression {
		private Expression value;
		private Expression subscript;
		
		SubscriptedValue(Expression value, Expression subscript) {
			this.value = value;
			this.subscript = subscript;
		}

		public Argument getValue() {
			Argument value = this.value.getValue();
			int numericSubscript = Integer.parseInt(subscript.getValue().getValue());

			// Allow negative subscripts for elements from the back, as in Python
			if (numericSubscript < 0)
				numericSubscript += value.length();

			if (numericSubscript >= value.length())
				throw new IndexOutOfBoundsException(numericSubscript + " >= " + value.length());

			return value.getValue(numericSubscript);
		}
	}

	/**
	 * Implementation of {@link Expression} that represents the overall evaluation of a function
	 * on a set of arguments.
	 */
	private static class FunctionApplication implements Expression {
		private Function function;
		private Expression[] arguments;
		
		FunctionApplication(Function function, List<Expression> arguments) {
			this.function = function;
			this.arguments = arguments.toArray(new Expression[0]);
		}

		public Argument getValue() {
			return function.apply(arguments);
		}
	}

	/**
	 * Implementation of {@link Expression} that serves as a placeholder for a function so that
	 * a function occurring within the arguments to another function can be passed along.
	 *
	 * @see ExpressionEvaluator#parseExpression(ReversibleStringTokenizer)
	 */
	private static class FunctionToken implements Expression {
		private String name;

		FunctionToken(String name) {
			this.name = name;
		}

		public Argument getValue() {
			return new Argument(new SimpleType(null), name);
		}
	}

	/**
	 * Implementation of {@link Expression} that wraps an {@link Argument} so that it is possible
	 * to treat it as an expression.  Useful if we're implementing a function that needs to use
	 * one of the other functions which accepts an expression.
	 */
	private static class ArgumentWrapper implements Expression {
		private Argument argument;
		
		ArgumentWrapper(Argument argument) {
			this.argument = argument;
		}

		public Argument getValue() {
			return argument;
		}
	}

	/**
	 * Implementation of {@link Expression} which represents a constant integer occurring within
	 * an expression.
	 */
	private static class IntegerConstant implements Expression {
		private String constant;
		
		IntegerConstant(int constant) {
			this.constant = String.valueOf(constant);
		}

		public Argument getValue() {
			return new Argument(new SimpleType(null), constant);
		}
	}

	/**
	 * Implementation of {@link Expression} which represents a constant string occurring within
	 * an expression.
	 */
	private static class StringConstant implements Expression {
		private String constant;
		
		StringConstant(String constant) {
			this.constant = constant;
		}

		public Argument getValue() {
			return new Argument(new SimpleType(null), constant);
		}
	}

	/**
	 * Implementation of {@link Expression} that represents the construction of a new tuple from
	 * values.
	 */
	private static class TupleConstructor implements Expression {
		private String[] componentNames;
		private Expression[] componentValues;
		
		TupleConstructor(List<String> componentNames, List<Expression> componentValues) {
			this.componentNames = componentNames.toArray(new String[0]);
			this.componentValues = componentValues.toArray(new Expression[0]);
		}

		public Argument getValue() {
			List<Type> types = new ArrayList<Type>(componentValues.length);
			List<Argument> values = new ArrayList<Argument>(componentValues.length);
			for (int i = 0; i < componentValues.length; i++) {
				Argument value = componentValues[i].getValue();
				types.add(value.getType().copy(componentNames[i]));
				values.add(value);
			}

			return new Argument(new TupleType(null, types), values);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the composition of two functions.
	 */
	private static class CompositeFunction implements Function {
		private Function left;
		private Function rightFunction;
		private FunctionApplication rightFunctionApplication;
		
		CompositeFunction(Function left, Function right) {
			this.left = left;
			this.rightFunction = right;
		}

		CompositeFunction(Function left, FunctionApplication right) {
			this.left = left;
			this.rightFunctionApplication = right;
		}

		public Argument apply(Expression[] arguments) {
			Argument rightResult;
			if (rightFunction != null)
				rightResult = rightFunction.apply(arguments);
			else
				rightResult = rightFunctionApplication.getValue();

			return left.apply(new Expression[] { new ArgumentWrapper(rightResult) });
		}
	}

	/**
	 * Implementation of {@link Function} which represents an inline anonymous lambda function.
	 */
	private class LambdaFunction implements Function {
		private Expression body;
		private String[] argumentNames;
		
		LambdaFunction(Expression body, List<String> parameterNames) {
			this.body = body;
			this.argumentNames = parameterNames.toArray(new String[0]);
		}

		public Argument apply(Expression[] arguments) {
			if (arguments.length != argumentNames.length)
				throw new IllegalArgumentException("exactly " + argumentNames.length
						+ (argumentNames.length == 1 ? " argument is" : " arguments are")
						+ " required by this lambda function");

			Argument extendedEnvironment = new Argument(environment) {
				private Map<String, Expression> mappings;

				{ // Instance initializer block
					mappings = new HashMap<String, Expression>();
					for (int i = 0; i < LambdaFunction.this.argumentNames.length; i++)
						mappings.put(LambdaFunction.this.argumentNames[i], arguments[i]);
				}

				@Override
				public boolean hasComponentWithName(String name) {
					return (mappings.containsKey(name) || super.hasComponentWithName(name));
				}

				@Override
				public Argument getValue(String componentName) {
					if (mappings.containsKey(componentName))
						return mappings.get(componentName).getValue();
					else
						return super.getValue(componentName);
				}
			};

			Argument oldEnvironment = environment;
			environment = extendedEnvironment;
			Argument result = body.getValue();
			environment = oldEnvironment;

			return result;
		}
	}

	/**
	 * Implementation of {@link Function} that represents a function being applied to a set of
	 * arguments partially.  For example, a binary function can be partially applied only to its
	 * second operand, and not its first (yes, when the second operand comes along, commutativity
	 * can be used to swap them in most cases, but in general this assumption should not be
	 * made).
	 */
	private static class PartiallyAppliedFunction implements Function {
		private Function underlyingFunction;
		private Expression[] underlyingArguments;
		private int missingArgumentCount;
		
		PartiallyAppliedFunction(Function underlyingFunction, List<Expression> underlyingArguments) {
			this.underlyingFunction = underlyingFunction;
			this.underlyingArguments = underlyingArguments.toArray(new Expression[0]);
			this.missingArgumentCount = 0;
			for (int i = 0; i < this.underlyingArguments.length; i++)
				if (this.underlyingArguments[i] == null)
					missingArgumentCount++;
		}

		public Argument apply(Expression[] arguments) {
			if (arguments.length != missingArgumentCount)
				throw new IllegalArgumentException("exactly " + missingArgumentCount
						+ (missingArgumentCount == 1 ? " argument is" : " arguments are")
						+ " required to complete the function application");

			Expression[] combinedArguments = new Expression[underlyingArguments.length];
			for (int i = 0, j = 0; i < underlyingArguments.length; i++)
				if (underlyingArguments[i] == null)
					combinedArguments[i] = arguments[j++];
				else
					combinedArguments[i] = underlyingArguments[i];

			return underlyingFunction.apply(combinedArguments);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>EMPTY-LIST</code>
	 * function, which takes no arguments and returns an empty list of indeterminate type.
	 */
	private static class EmptyListFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 0)
				throw new IllegalArgumentException("EMPTY-LIST: function requires no arguments");

			return new Argument(new ListType(null, TypeVariable.INSTANCE),
					new ArrayList<Argument>());
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>LENGTH</code>
	 * function.
	 */
	private static class LengthFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 1)
				throw new IllegalArgumentException("LENGTH: exactly one argument is required");

			Argument list = arguments[0].getValue();

			if (!list.isList())
				throw new IllegalArgumentException("LENGTH: first argument must be a list");

			return new Argument(new SimpleType(null), String.valueOf(list.length()));
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>SELECT</code>
	 * function, which retrieves the element of a list at a specific (possibly negative) index
	 * (Python-style).
	 */
	private static class SelectFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 2)
				throw new IllegalArgumentException("SELECT: exactly two arguments are required");

			Argument list = arguments[0].getValue();

			if (!list.isList())
				throw new IllegalArgumentException("SELECT: first argument must be a list");

			int index;

			try {
				index = Integer.parseInt(arguments[1].getValue().getValue());
			} catch (NumberFormatException exception) {
				throw new IllegalArgumentException("SELECT: second argument must be an integer");				
			}

			for (; index < 0 && list.length() > 0; index += list.length());

			if (index < 0 || index >= list.length())
				throw new IndexOutOfBoundsException("SELECT: " + index + " >= " + list.length());

			return list.getValue(index);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>HEAD</code> function,
	 * which returns the head element of a list.
	 */
	private static class HeadFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 1)
				throw new IllegalArgumentException("HEAD: exactly one argument is required");

			Argument list = arguments[0].getValue();

			if (!list.isList())
				throw new IllegalArgumentException("HEAD: argument must be a list");

			return new Argument(list.getValue(0));
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>TAIL</code> function,
	 * which returns the tail of a list.
	 */
	private static class TailFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 1)
				throw new IllegalArgumentException("TAIL: exactly one argument is required");

			Argument list = arguments[0].getValue();

			if (!list.isList())
				throw new IllegalArgumentException("TAIL: argument must be a list");

			List<Argument> tail = new ArrayList<Argument>(list.length() - 1);
			for (int i = 1; i < list.length(); i++)
				tail.add(list.getValue(i));

			return new Argument(list.getType(), tail);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>CONS</code> function,
	 * which prepends a single element to a list.
	 */
	private static class ConsFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 2)
				throw new IllegalArgumentException("CONS: exactly two arguments are required");

			Argument element = arguments[0].getValue();
			Argument list = arguments[1].getValue();

			if (!list.isList())
				throw new IllegalArgumentException("CONS: second argument must be a list");

			Type elementType = ((ListType) list.getType()).getElementType();
			if (!element.getType().equals(elementType))
				throw new IllegalArgumentException("CONS: type of first argument must be element"
						+ " type of second");

			List<Argument> junction = new ArrayList<Argument>(list.length() + 1);
			junction.add(new Argument(element));
			for (int i = 0; i < list.length(); i++)
				junction.add(new Argument(list.getValue(i)));

			return new Argument(new ListType(null, elementType), junction);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>SNOC</code> function,
	 * which appends a single element to a list.
	 */
	private static class SnocFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 2)
				throw new IllegalArgumentException("SNOC: exactly two arguments are required");

			Argument element = arguments[0].getValue();
			Argument list = arguments[1].getValue();

			if (!list.isList())
				throw new IllegalArgumentException("SNOC: second argument must be a list");

			Type elementType = ((ListType) list.getType()).getElementType();
			if (!element.getType().equals(elementType))
				throw new IllegalArgumentException("SNOC: type of first argument must be element"
						+ " type of second");

			List<Argument> junction = new ArrayList<Argument>(list.length() + 1);
			for (int i = 0; i < list.length(); i++)
				junction.add(new Argument(list.getValue(i)));
			junction.add(new Argument(element));

			return new Argument(new ListType(null, elementType), junction);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>TAKE</code> function,
	 * which takes a certain number of elements of a list starting from the front.
	 */
	private static class TakeFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 2)
				throw new IllegalArgumentException("TAKE: exactly two arguments are required");

			Argument list = arguments[0].getValue();

			if (!list.isList())
				throw new IllegalArgumentException("TAKE: first argument must be a list");

			int count;

			try {
				count = Integer.parseInt(arguments[1].getValue().getValue());
			} catch (NumberFormatException exception) {
				throw new IllegalArgumentException("TAKE: second argument must be an integer");
			}

			for (; count < 0 && list.length() > 0; count += list.length());
			count = Math.max(0, Math.min(count, list.length()));

			List<Argument> taken = new ArrayList<Argument>(count);
			for (int i = 0; i < count; i++)
				taken.add(list.getValue(i));

			return new Argument(list.getType(), taken);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>DROP</code> function,
	 * which drop a certain number of elements of a list starting from the front.
	 */
	private static class DropFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 2)
				throw new IllegalArgumentException("DROP: exactly two arguments are required");

			Argument list = arguments[0].getValue();

			if (!list.isList())
				throw new IllegalArgumentException("DROP: first argument must be a list");

			int count;

			try {
				count = Integer.parseInt(arguments[1].getValue().getValue());
			} catch (NumberFormatException exception) {
				throw new IllegalArgumentException("DROP: second argument must be an integer");
			}
			if (count < 0)
				throw new IllegalArgumentException("DROP: second argument must not be negative");

			count = Math.min(count, list.length());

			List<Argument> retained = new ArrayList<Argument>(list.length() - count);
			for (int i = count; i < list.length(); i++)
				retained.add(list.getValue(i));

			return new Argument(list.getType(), retained);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>REVERSE</code>
	 * function, which reverses an argument list.
	 */
	private static class ReverseFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 1)
				throw new IllegalArgumentException("REVERSE: exactly one argument is required");

			Argument list = arguments[0].getValue();

			if (!list.isList())
				throw new IllegalArgumentException("REVERSE: argument must be a list");

			return new Argument(list).reverse();
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>SERIES</code>
	 * function, which constructs a list of the integers from zero to the argument minus one,
	 * inclusive.
	 */
	private static class SeriesFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 1)
				throw new IllegalArgumentException("SERIES: exactly one argument is required");

			int length;

			try {
				length = Integer.parseInt(arguments[0].getValue().getValue());
			} catch (NumberFormatException exception) {
				throw new IllegalArgumentException("SERIES: first argument must be an integer");
			}

			List<Argument> series = new ArrayList<Argument>(length);
			for (int i = 0; i < length; i++)
				series.add(new Argument(new SimpleType(null), String.valueOf(i)));

			return new Argument(new ListType(null, new SimpleType(null)), series);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>REPLICATE</code>
	 * function, which returns a list of copies of its first argument, where the number of
	 * such copies is determined by the second argument.
	 */
	private static class ReplicateFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 2)
				throw new IllegalArgumentException("REPLICATE: exactly two arguments are required");

			Argument item = arguments[0].getValue();

			int count;

			try {
				count = Integer.parseInt(arguments[1].getValue().getValue());
			} catch (NumberFormatException exception) {
				throw new IllegalArgumentException("REPLICATE: second argument must be an integer"
						);
			}

			List<Argument> replicas = new ArrayList<Argument>(count);
			for (int i = 0; i < count; i++)
				replicas.add(new Argument(item));

			if (count == 0)
				return new Argument(new ListType(null, TypeVariable.INSTANCE), replicas);
			else
				return new Argument(new ListType(null, item.getType()), replicas);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>JOIN</code> function,
	 * which takes a list of lists and concatenates them into a single list in order.
	 */
	private static class JoinFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 1)
				throw new IllegalArgumentException("JOIN: exactly one argument is required");

			Argument lists = arguments[0].getValue();

			if (!lists.isList())
				throw new IllegalArgumentException("JOIN: first argument must be a list");

			List<Argument> joined = new ArrayList<Argument>();
			for (int i = 0; i < lists.length(); i++) {
				Argument list = lists.getValue(i);

				if (!list.isList())
					throw new IllegalArgumentException("JOIN: all elements of argument list must"
							+ " themselves be lists");

				for (int j = 0; j < list.length(); j++)
					joined.add(list.getValue(j));
			}

			if (lists.length() == 0)
				return new Argument(new ListType(null, TypeVariable.INSTANCE),
						new ArrayList<Argument>());
			else
				return new Argument(new ListType(null,
						((ListType) ((ListType) lists.getType()).getElementType()).getElementType()
						), joined);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>ZIP</code> function,
	 * which takes two lists and produces a single list of tuples, where the tuples contain
	 * pairs of elements taken from its argument lists in order.  Excess elements are dropped if
	 * the argument lists are of different lengths.
	 */
	private static class ZipFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 2)
				throw new IllegalArgumentException("ZIP: exactly two arguments are required");

			Argument as = arguments[0].getValue();
			Argument bs = arguments[1].getValue();

			if (!as.isList() || !bs.isList())
				throw new IllegalArgumentException("ZIP: arguments must be lists");

			Type asElementType = ((ListType) as.getType()).getElementType();
			Type bsElementType = ((ListType) bs.getType()).getElementType();

			List<Argument> zipped = new ArrayList<Argument>(Math.min(as.length(), bs.length()));
			for (int i = 0; i < Math.min(as.length(), bs.length()); i++)
				zipped.add(new Argument(
						new TupleType(null, new Type[] { asElementType, bsElementType}),
						Arrays.asList(new Argument[] { as.getValue(i), bs.getValue(i) })));

			if (zipped.size() == 0)
				return new Argument(new ListType(null, TypeVariable.INSTANCE), zipped);
			else
				return new Argument(new ListType(null, zipped.get(0).getType()), zipped);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>ZIP-WITH</code>
	 * function, which takes a binary function and two lists, and produces a single list of
	 * elements, where the element at position <code>i</code> is equal to the result of applying
	 * the first argument (the function, which must be binary) to the elements at position
	 * <code>i</code> of the other two argument list. Truncates to the length of its shortest
	 * argument.
	 */
	private class ZipWithFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 3)
				throw new IllegalArgumentException("ZIP-WITH: exactly three arguments are required"
						);

			Argument functionName = arguments[0].getValue();
			Argument as = arguments[1].getValue();
			Argument bs = arguments[2].getValue();

			if (!functionName.isSimple())
				throw new IllegalArgumentException("ZIP-WITH: first argument must be a function");

			if (!as.isList() || !bs.isList())
				throw new IllegalArgumentException("ZIP-WITH: second and third arguments must be"
						+ " lists");

			Function function = retrieveFunction(functionName.getValue());

			if (function == null)
				throw new IllegalArgumentException("ZIP-WITH: function provided is not a function");

			List<Argument> zipped = new ArrayList<Argument>(Math.min(as.length(), bs.length()));
			for (int i = 0; i < Math.min(as.length(), bs.length()); i++)
				zipped.add(function.apply(
							new Expression[] { new ArgumentWrapper(as.getValue(i)),
							new ArgumentWrapper(bs.getValue(i)) }));

			if (zipped.size() == 0)
				return new Argument(new ListType(null, TypeVariable.INSTANCE), zipped);
			else
				return new Argument(new ListType(null, zipped.get(0).getType()), zipped);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>MAP</code> function,
	 * which takes a unary function and a list, and produces a list where each element of the
	 * result is equal to the result of applying the first argument (the function, which must
	 * be unary) to the corresponding element of the second argument list.
	 */
	private class MapFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 2)
				throw new IllegalArgumentException("MAP: exactly two arguments are required"); 

			Argument functionName = arguments[0].getValue();
			Argument list = arguments[1].getValue();

			if (!functionName.isSimple())
				throw new IllegalArgumentException("MAP: first argument must be a function");

			if (!list.isList())
				throw new IllegalArgumentException("MAP: second argument must be a list");

			Function function = retrieveFunction(functionName.getValue());

			if (function == null)
				throw new IllegalArgumentException("MAP: function provided is not a function");

			if (list.length() == 0)
				return list;

			List<Argument> mappedList = new ArrayList<Argument>(list.length());
			for (int i = 0; i < list.length(); i++)
				mappedList.add(function.apply(
							new Expression[] { new ArgumentWrapper(list.getValue(i)) }));

			return new Argument(new ListType(null, mappedList.get(0).getType()), mappedList);
		}
	}

	/**
	 * Implementation of {@link Function} that represents a binary function which performs some
	 * simple numeric operation on two integers, such as addition, subtraction and so on.  That
	 * such operations assume commutativity is not assumed, however.
	 */
	private static abstract class BinaryNumericFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 2)
				throw new IllegalArgumentException(getName() + ": exactly two arguments are"
						+ " required");

			int a;
			int b;

			try {
				a = Integer.parseInt(arguments[0].getValue().getValue());
				b = Integer.parseInt(arguments[1].getValue().getValue());
			} catch (NumberFormatException exception) {
				throw new IllegalArgumentException(getName() + ": arguments must be integers");
			}

			return new Argument(new SimpleType(null), String.valueOf(compute(a, b)));
		}

		protected abstract String getName();

		protected abstract int compute(int a, int b);
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>ADD</code> function,
	 * which takes two integers and produces the sum of these integers.
	 */
	private static class AdditionFunction extends BinaryNumericFunction {
		protected String getName() {
			return "ADD";
		}

		protected int compute(int a, int b) {
			return (a + b);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>SUB</code> function,
	 * which takes two integers and produces the difference of these integers.
	 */
	private static class SubtractionFunction extends BinaryNumericFunction {
		protected String getName() {
			return "SUB";
		}

		protected int compute(int a, int b) {
			return (a - b);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>MUL</code> function,
	 * which takes two integers and produces the product of these integers.
	 */
	private static class MultiplicationFunction extends BinaryNumericFunction {
		protected String getName() {
			return "MUL";
		}

		protected int compute(int a, int b) {
			return (a * b);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>DIV</code> function,
	 * which takes two integers and produces the quotient of these integers.
	 */
	private static class DivisionFunction extends BinaryNumericFunction {
		protected String getName() {
			return "DIV";
		}

		protected int compute(int a, int b) {
			return (a / b);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>REM</code> function,
	 * which takes two integers and produces the remainder of these integers when the first is
	 * divided by the second.
	 */
	private static class RemainderFunction extends BinaryNumericFunction {
		protected String getName() {
			return "REM";
		}

		protected int compute(int a, int b) {
			return (a % b);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>EQUAL</code>
	 * function, which tests two arguments of any type for equality.  False is represented
	 * by 0, whereas true is represented by 1.
	 */
	private static class EqualityTestFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 2)
				throw new IllegalArgumentException("EQUAL: exactly two arguments are required");

			return new Argument(new SimpleType(null),
					String.valueOf(arguments[0].getValue().equals(arguments[1].getValue()) ? 1 : 0
					));
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>LESS</code>
	 * function, which tests whether its first argument is numerically less than its second
	 * argument.
	 */
	private static class LessThanTestFunction extends BinaryNumericFunction {
		protected String getName() {
			return "LESS";
		}

		protected int compute(int a, int b) {
			return (a < b ? 1 : 0);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>GREATER</code>
	 * function, which tests whether its first argument is numerically greater than its second
	 * argument.
	 */
	private static class GreaterThanTestFunction extends BinaryNumericFunction {
		protected String getName() {
			return "GREATER";
		}

		protected int compute(int a, int b) {
			return (a > b ? 1 : 0);
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>AND</code> function,
	 * which takes two integers and produces 0 if either argument is 0, or 1 otherwise.  Like
	 * <code>&&</code> in C, the second argument is not evaluated if the first is 0.
	 */
	private static class LogicalAndFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 2)
				throw new IllegalArgumentException("AND: exactly two arguments are required");

			int operand;

			try {
				operand = Integer.parseInt(arguments[0].getValue().getValue());
			} catch (NumberFormatException exception) {
				throw new IllegalArgumentException("AND: first argument must be an integer");
			}
			if (operand == 0)
				return new Argument(new SimpleType(null), "0");

			try {
				operand = Integer.parseInt(arguments[1].getValue().getValue());
			} catch (NumberFormatException exception) {
				throw new IllegalArgumentException("AND: second argument must be an integer");
			}

			return new Argument(new SimpleType(null), operand == 0 ? "0" : "1");
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>OR</code> function,
	 * which takes two integers and produces 1 if either argument is non-zero, or 0 otherwise.
	 * Like <code>||</code> in C, the second argument is not evaluated if the first is non-zero.
	 */
	private static class LogicalOrFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 2)
				throw new IllegalArgumentException("OR: exactly two arguments are required");

			int operand;

			try {
				operand = Integer.parseInt(arguments[0].getValue().getValue());
			} catch (NumberFormatException exception) {
				throw new IllegalArgumentException("OR: first argument must be an integer");
			}
			if (operand != 0)
				return new Argument(new SimpleType(null), "1");

			try {
				operand = Integer.parseInt(arguments[1].getValue().getValue());
			} catch (NumberFormatException exception) {
				throw new IllegalArgumentException("OR: second argument must be an integer");
			}

			return new Argument(new SimpleType(null), operand == 0 ? "0" : "1");
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>NOT</code> function,
	 * which takes an integer and produces 1 if it is 0, or 0 otherwise.
	 */
	private static class LogicalNotFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 1)
				throw new IllegalArgumentException("NOT: exactly one argument is required");

			int value;

			try {
				value = Integer.parseInt(arguments[0].getValue().getValue());
			} catch (NumberFormatException exception) {
				throw new IllegalArgumentException("NOT: argument must be an integer");
			}

			return new Argument(new SimpleType(null), value == 0 ? "1" : "0");
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>IF</code> function.
	 */
	private static class IfFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 3)
				throw new IllegalArgumentException("IF: exactly three arguments are required");

			int evaluatedCondition;

			try {
				evaluatedCondition = Integer.parseInt(arguments[0].getValue().getValue());
			} catch (NumberFormatException exception) {
				throw new IllegalArgumentException("IF: first argument must be an integer");
			}

			return (evaluatedCondition == 0) ? arguments[2].getValue() : arguments[1].getValue();
		}
	}

	/**
	 * Implementation of {@link Function} that represents a unary function which takes a list of
	 * integers and folds them into a single integer &em; exactly how this gets computed depends
	 * on whether addition or multiplication is ascribed to it, for example.
	 *
	 * @see SumFunction
	 * @see ProductFunction
	 */
	private static abstract class SummationTypeFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 1)
				throw new IllegalArgumentException(getName() + ": exactly one argument is required"
						);

			Argument list = arguments[0].getValue();

			if (!list.isList())
				throw new IllegalArgumentException(getName() + ": first argument must be a list");

			int result = getIdentityElement();
			for (int i = 0; i < list.length(); i++) {
				// Assume commutativity for the simpler computations
				result = performOperation(result, Integer.parseInt(list.getValue(i).getValue()));
			}

			return new Argument(new SimpleType(null), String.valueOf(result));
		}

		protected abstract String getName();

		protected abstract int getIdentityElement();

		protected abstract int performOperation(int a, int b);
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>SUM</code> function,
	 * which takes a list of integers and produces their sum.
	 */
	private static class SumFunction extends SummationTypeFunction {
		protected String getName() {
			return "SUM";
		}

		protected int getIdentityElement() {
			return 0;
		}

		protected int performOperation(int a, int b) {
			return a + b;
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>PRODUCT</code>
	 * function, which takes a list of integers and produces their product.
	 */
	private static class ProductFunction extends SummationTypeFunction {
		protected String getName() {
			return "PRODUCT";
		}

		protected int getIdentityElement() {
			return 1;
		}

		protected int performOperation(int a, int b) {
			return a * b;
		}
	}

	/**
	 * Implementation of {@link Function} that represents a unary function which operates on a
	 * simple string and produces a simple string as its result.  Analogous to the
	 * {@link BinaryNumericFunction} class.
	 */
	private static abstract class UnaryStringFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 1)
				throw new IllegalArgumentException(getName() + ": exactly one argument is required"
						);

			Argument string = arguments[0].getValue();
			if (!string.isSimple())
				throw new IllegalArgumentException(getName() + ": argument must be simple");

			return new Argument(new SimpleType(null), performOperation(string.getValue()));
		}

		protected abstract String getName();

		protected abstract String performOperation(String argument);
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>TO-LOWER</code>
	 * function, which translates its argument to lowercase.
	 */
	private static class ToLowerFunction extends UnaryStringFunction {
		protected String getName() {
			return "TO-LOWER";
		}

		protected String performOperation(String argument) {
			return argument.toLowerCase();
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>TO-UPPER</code>
	 * function, which translates its argument to uppercase.
	 */
	private static class ToUpperFunction extends UnaryStringFunction {
		protected String getName() {
			return "TO-UPPER";
		}

		protected String performOperation(String argument) {
			return argument.toUpperCase();
		}
	}

	/**
	 * Implementation of {@link Function} that represents the built-in <code>CONCAT</code>
	 * function, which concatenates two simple string arguments.
	 */
	private static class ConcatFunction implements Function {
		public Argument apply(Expression[] arguments) {
			if (arguments.length != 2)
				throw new IllegalArgumentException("CONCAT: exactly two arguments are required");

			Argument first = arguments[0].getValue();
			Argument second = arguments[1].getValue();

			if (!first.isSimple() || !second.isSimple())
				throw new IllegalArgumentException("CONCAT: arguments must be simple");

			return new Argument(new SimpleType(null), (first.getValue() + second.getValue()));
		}
	}

	/**
	 * Convenience subroutine used internally by the parser for parsing expressions.
	 *
	 * @see ExpressionEvaluator#parseExpression(ReversibleStringTokenizer)
	 */
	private static class ReversibleStringTokenizer extends StringTokenizer {
		private Stack<String> tokensPutBack;
		private String nextUnseenToken;

		ReversibleStringTokenizer(String string, String delimiters, boolean returnDelimiters) {
			super(string.trim(), delimiters, returnDelimiters);
			tokensPutBack = new Stack<String>();
			loadNextUnseenToken();
		}

		private void loadNextUnseenToken() {
			while (super.hasMoreTokens()) {
				String next = super.nextToken().trim();
				if (next.length() > 0) {
					nextUnseenToken = next;
					break;
				}
			}
		}

		public boolean hasMoreTokens() {
			return !tokensPutBack.empty() || (nextUnseenToken != null);
		}

		public String nextToken() {
			String token;
			if (!tokensPutBack.empty())
				token = tokensPutBack.pop();
			else {
				token = nextUnseenToken;
				nextUnseenToken = null;
			}
			if (nextUnseenToken == null)
				loadNextUnseenToken();

			return token;
		}

		public String peek() {
			String token = nextToken();
			putBack(token);
			return token;
		}

		void putBack(String token) {
			tokensPutBack.push(token);
		}
	}

	public static void main(String[] args) {
		Argument names = new Argument(
			new ListType("names", new ListType(null, new SimpleType(null))),
			Arrays.asList(new Argument[] {
					makeList(null, new String[] { "Rover", "Spot", "Sparky" }),
					makeList(null, new String[] { "Mittens", "Puff" }),
					makeList(null, new String[] { "Bess", "Betsy" }),
					makeList(null, new String[] { "Pooh", "Smokey", "Mr. Bultitude" })}));
		Argument environment = new Argument(
			new TupleType(null, new Type[] { names.getType() }), Arrays.asList(new Argument[] {
			names }));

		ExpressionEvaluator evaluator = new ExpressionEvaluator(environment);
		System.out.println(evaluator.evaluate("add(1,sum(map(lambda(x: mul(2, x)),series(3))))"));
	}

	private static Argument makeList(String name, String[] items) {
		List<Argument> itemsAsArguments = new ArrayList<Argument>(items.length);
		for (int i = 0; i < items.length; i++)
			itemsAsArguments.add(new Argument(new SimpleType(null), items[i]));

		return new Argument(new ListType(name, new SimpleType(null)), itemsAsArguments);
	}

	private static Map<String, Function> builtinFunctions;
	private Argument environment;
	private Map<String, Function> functions;
	private int nextFunctionId;

	static {
		builtinFunctions = new HashMap<String, Function>();
		builtinFunctions.put("emptyList", new EmptyListFunction());
		builtinFunctions.put("length", new LengthFunction());
		builtinFunctions.put("select", new SelectFunction());
		builtinFunctions.put("head", new HeadFunction());
		builtinFunctions.put("tail", new TailFunction());
		builtinFunctions.put("cons", new ConsFunction());
		builtinFunctions.put("snoc", new SnocFunction());
		builtinFunctions.put("take", new TakeFunction());
		builtinFunctions.put("drop", new DropFunction());
		builtinFunctions.put("reverse", new ReverseFunction());
		builtinFunctions.put("series", new SeriesFunction());
		builtinFunctions.put("replicate", new ReplicateFunction());
		builtinFunctions.put("join", new JoinFunction());
		builtinFunctions.put("zip", new ZipFunction());
		builtinFunctions.put("add", new AdditionFunction());
		builtinFunctions.put("sub", new SubtractionFunction());
		builtinFunctions.put("mul", new MultiplicationFunction());
		builtinFunctions.put("div", new DivisionFunction());
		builtinFunctions.put("rem", new RemainderFunction());
		builtinFunctions.put("equal", new EqualityTestFunction());
		builtinFunctions.put("less", new LessThanTestFunction());
		builtinFunctions.put("greater", new GreaterThanTestFunction());
		builtinFunctions.put("and", new LogicalAndFunction());
		builtinFunctions.put("or", new LogicalOrFunction());
		builtinFunctions.put("not", new LogicalNotFunction());
		builtinFunctions.put("if", new IfFunction());
		builtinFunctions.put("sum", new SumFunction());
		builtinFunctions.put("product", new ProductFunction());
		builtinFunctions.put("toLower", new ToLowerFunction());
		builtinFunctions.put("toUpper", new ToUpperFunction());
		builtinFunctions.put("concat", new ConcatFunction());
	}

	/**
	 * Instantiates a new expression evaluator.
	 * 
	 * @param environment the environment against which all expressions evaluated by this
	 * 		instance are to be evaluated
	 */
	public ExpressionEvaluator(Argument environment) {
		this.environment = environment;
		functions = new HashMap<String, Function>();
		functions.put("zipWith", new ZipWithFunction());
		functions.put("map", new MapFunction());
	}

	private String registerFunction(Function function) {
		String name = "fn" + nextFunctionId++;
		functions.put(name, function);
		return name;
	}

	private boolean isFunctionDefined(String name) {
		return (builtinFunctions.containsKey(name) || functions.containsKey(name));
	}

	private Function retrieveFunction(String name) {
		if (builtinFunctions.containsKey(name))
			return builtinFunctions.get(name);
		else
			return functions.get(name);
	}

	/**
	 * Evaluates the given expression string by parsing it and returning the value of the
	 * expression as obtained by traversing the parse tree. 
	 * 
	 * @param expression the expression to be evaluated
	 * @return the computed value of the expression
	 */
	public Argument evaluate(String expression) {
		nextFunctionId = 0;
		return parseExpression(new ReversibleStringTokenizer(expression, ".,:*()[]", true)).
				getValue();
	}

	private Expression parseExpression(ReversibleStringTokenizer tokenizer) {
		String secondToken = null;

		String firstToken = tokenizer.nextToken();
		if (tokenizer.hasMoreTokens())
			secondToken = tokenizer.peek();
		tokenizer.putBack(firstToken);

		if (firstToken.charAt(0) == '\'')
			return parseStringConstant(tokenizer);

		Expression parsed;
		if (firstToken.equals("("))
			parsed = parseTupleConstructor(tokenizer);
		else if (firstToken.equals("lambda"))
			parsed = parseLambdaExpression(tokenizer);
		else if ("(".equals(secondToken))
			parsed = parseFunctionApplication(tokenizer);
		else {
			if (firstToken.charAt(0) == '-' || Character.isDigit(firstToken.charAt(0)))
				return parseIntegerConstant(tokenizer);
			else
				parsed = parseVariable(tokenizer);
		}

		// If the returned expression was a function, check for function composition;
		// otherwise, parse any subscripts that might be present in the tuple or list
		if (parsed instanceof FunctionToken) {
			while (tokenizer.hasMoreTokens() && tokenizer.peek().equals("*"))
				parsed = parseFunctionComposition(tokenizer, retrieveFunction(
							parsed.getValue().getValue()));
		} else {
			while (tokenizer.hasMoreTokens() && tokenizer.peek().equals("["))
				parsed = parseSubscriptedValue(tokenizer, parsed);
		}

		return parsed;
	}

	private IntegerConstant parseIntegerConstant(ReversibleStringTokenizer tokenizer) {
		return new IntegerConstant(Integer.parseInt(tokenizer.nextToken()));
	}

	private StringConstant parseStringConstant(ReversibleStringTokenizer tokenizer) {
		StringBuffer buffer = new StringBuffer();

		do {
			buffer.append(tokenizer.peek());
		} while (!tokenizer.nextToken().endsWith("'") || buffer.length() == 1);

		return new StringConstant(buffer.toString().substring(1, buffer.length() - 1));
	}

	private Variable parseVariable(ReversibleStringTokenizer tokenizer) {
		StringBuffer name = new StringBuffer();
		name.append(tokenizer.nextToken());
		while (tokenizer.hasMoreTokens() && tokenizer.peek().equals(".")) {
			tokenizer.nextToken();
			name.append('.').append(tokenizer.nextToken());
		}

		return new Variable(name.toString());
	}

	private TupleConstructor parseTupleConstructor(ReversibleStringTokenizer tokenizer) {
		List<String> names = new ArrayList<String>();
		List<Expression> values = new ArrayList<Expression>();

		// Need this token to discard the '('
		tokenizer.nextToken();

		while (!tokenizer.peek().equals(")")) {
			values.add(parseExpression(tokenizer));

			if (tokenizer.peek().equals(":")) {
				tokenizer.nextToken();
				names.add(tokenizer.nextToken());
			} else
				names.add(null);

			if (tokenizer.peek().equals(","))
				tokenizer.nextToken();
		}
		tokenizer.nextToken();  // To discard the ')'

		return new TupleConstructor(names, values);
	}
	
	private SubscriptedValue parseSubscriptedValue(ReversibleStringTokenizer tokenizer,
			Expression value) {
		tokenizer.nextToken();  // Discard the '['
		Expression subscript = parseExpression(tokenizer);
		tokenizer.nextToken();  // And the ']'

		return new SubscriptedValue(value, subscript);
	}

	private FunctionToken parseFunctionComposition(ReversibleStringTokenizer tokenizer,
			Function leftFunction) {
		tokenizer.nextToken();
		Expression rightFunction = parseExpression(tokenizer);

		CompositeFunction composite;
		if (rightFunction instanceof FunctionApplication)
			composite = new CompositeFunction(leftFunction, (FunctionApplication) rightFunction);
		else
			composite = new CompositeFunction(leftFunction, retrieveFunction(
						rightFunction.getValue().getValue()));

		return new FunctionToken(registerFunction(composite));
	}

	private FunctionToken parseLambdaExpression(ReversibleStringTokenizer tokenizer) {
		List<String> parameterNames = new ArrayList<String>();

		// Need to throw away the 'lambda' and '(' tokens
		tokenizer.nextToken();
		tokenizer.nextToken();

		while (!tokenizer.peek().equals(":")) {
			parameterNames.add(tokenizer.nextToken());

			if (tokenizer.peek().equals(","))
				tokenizer.nextToken();
		}
		tokenizer.nextToken();  // Get rid of the ':'

		Expression body = parseExpression(tokenizer);
		tokenizer.nextToken();  // To discard the ')'

		return new FunctionToken(registerFunction(new LambdaFunction(body, parameterNames)));
	}

	private Expression parseFunctionApplication(ReversibleStringTokenizer tokenizer) {
		if (!isFunctionDefined(tokenizer.peek()))
			throw new UnsupportedOperationException("the function '" + tokenizer.peek()
					+ "' is not defined");

		Function function = retrieveFunction(tokenizer.nextToken());
		List<Expression> arguments = new ArrayList<Expression>();
		boolean isPartialApplication = false;

		// Need to discard the '(' token
		tokenizer.nextToken();

		while (!tokenizer.peek().equals(")")) {
			if (tokenizer.peek().equals("?")) {
				tokenizer.nextToken();
				arguments.add(null);
				isPartialApplication = true;
			} else
				arguments.add(parseExpression(tokenizer));

			if (tokenizer.peek().equals(","))
				tokenizer.nextToken();
		}
		tokenizer.nextToken();  // To discard the ')'

		// Finally, either create a token indicating that we are dealing with a partially
		// applied function, or return an expression representing the function application
		if (isPartialApplication)
			return new FunctionToken(registerFunction(new PartiallyAppliedFunction(function,
					arguments)));
		else
			return new FunctionApplication(function, arguments);
	}
}
