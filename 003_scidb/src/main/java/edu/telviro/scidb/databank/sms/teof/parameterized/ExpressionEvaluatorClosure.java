package edu.telviro.scidb.databank.sms.teof.parameterized;

class ExpressionEvaluatorClosure {
}
