/*
 * Tests Validador rule chains on a bean, with messages taken from the "validador" bundle. Where a
 * message shows as the rule's class name between question marks, the test asserts it that way. The
 * test also covers conditional rules through cuando, errors raised by rules or by properties with
 * no getter, bundle parameter filling, and BussinessObject collecting errors and throwing them as
 * a BussinessError.
 */
package com.selrilin.bussiness.validador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrilin.bussiness.BussinessError;
import com.selrilin.bussiness.BussinessObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

public class ValidadorTest {

	/**
	 * The defaults pass every rule in PersonaValidador.
	 */
	public static class Persona {
		public String nombre = "Ana", codigo = "AB", estado = "A", tipo = "X", comentario, pais = "EC", telefono = "1";
		public Integer edad = 30;
		public String getNombre() { return nombre; }
		public String getCodigo() { return codigo; }
		public String getEstado() { return estado; }
		public String getTipo() { return tipo; }
		public String getComentario() { return comentario; }
		public String getPais() { return pais; }
		public String getTelefono() { return telefono; }
		public Integer getEdad() { return edad; }
	}

	/**
	 * A custom rule that accepts only "EC" and gives EC as its message parameter.
	 */
	static class Pais extends AbstractValidacion {
		Pais() { super("Pais"); }
		public boolean esValido(Object valor) { return "EC".equals(valor); }
		public String[] getParams() { return new String[] {"EC"}; }
	}

	static class PersonaValidador extends Validador {
		PersonaValidador(Persona persona) {
			super(persona, new Bundle("validador"));
			add("nombre").requerido().blancos(false).longuitudMaxima(5);
			add("codigo").longuitudMinMax(2, 4).longuitudMinima(2);
			add("edad").valorMinMax(18, 65).valorMinimo(0).valorMaximo(120);
			add("estado").enLista("A", "I").enLista(Arrays.asList("A", "I", "X"));
			add("tipo").igual("X").diferente("Z");
			add("comentario").nulo();
			add("pais").validacion(new Pais());
			// The requerido rule applies only while tipo equals X.
			add("telefono").cuando("tipo").igual("X").requerido();
		}
	}

	@Test
	public void validadorReportsEachRuleWithItsBundleMessage() {
		Persona persona = new Persona();
		PersonaValidador validador = new PersonaValidador(persona);
		assertTrue(validador.evaluar());
		assertTrue(validador.getErrores().isEmpty());

		persona.nombre = "Anastasia";
		persona.codigo = "A";
		persona.edad = 130;
		persona.estado = "X";
		persona.tipo = "Y";
		persona.comentario = "hola";
		persona.pais = "PE";
		persona.telefono = null;
		assertFalse(validador.evaluar());
		// Maps each failing property to its messages in the order the rules were added.
		HashMap errores = validador.getErrores();
		assertEquals(Arrays.asList("Nombre de hasta 5 letras"), errores.get("nombre"));
		// Length 1 fails both longuitudMinMax(2, 4) and longuitudMinima(2).
		assertEquals(Arrays.asList("?com.selrilin.bussiness.validador.LonguitudMinima?",
				"?com.selrilin.bussiness.validador.LonguitudMinima?"), errores.get("codigo"));
		// 130 fails the 18 to 65 range and the maximum of 120, and passes the minimum of 0.
		assertEquals(Arrays.asList("Edad entre 18 y 65", "?com.selrilin.bussiness.validador.ValorMaximo?"),
				errores.get("edad"));
		// X fails only the first list; the second list includes it.
		assertEquals(Arrays.asList("Uno de A, I"), errores.get("estado"));
		// Y fails igual("X") and passes diferente("Z").
		assertEquals(Arrays.asList("?com.selrilin.bussiness.validador.Igual?"), errores.get("tipo"));
		assertEquals(Arrays.asList("Valor debe ser nulo"), errores.get("comentario"));
		assertEquals(Arrays.asList("Pais EC no atendido"), errores.get("pais"));
		// tipo is Y, so the condition skips requerido even though telefono is null.
		assertEquals(null, errores.get("telefono"));
		// Seven properties fail: nombre, codigo, edad, estado, tipo, comentario and pais.
		assertEquals(7, errores.size());

		persona.tipo = "X";
		// A single blank passes requerido and the length of 5 but fails blancos(false).
		persona.nombre = " ";
		assertFalse(validador.evaluar());
		// errores was fetched before this evaluar, so evaluar refills that same map.
		assertEquals(Arrays.asList("Requerido"), errores.get("telefono"));
		assertEquals(Arrays.asList("?com.selrilin.bussiness.validador.ValorBlancos?"), errores.get("nombre"));
	}

	@Test
	public void ruleErrorsMissingGettersAndIncompleteConditions() {
		Persona persona = new Persona();
		Validador validador = new Validador(persona, new Bundle("validador"));
		// A property with no getter is reported with the Requerido message.
		validador.add("noExiste").requerido();
		// A rule that throws becomes an error message naming the attribute and the exception's
		// text.
		validador.add("edad").validacion(new IValidacion() {
			public boolean esValido(Object valor) { throw new IllegalStateException("falla"); }
			public String getMensajeError() { return null; }
			public String[] getParams() { return null; }
		});
		assertFalse(validador.evaluar());
		assertEquals(Arrays.asList("Requerido"), validador.getErrores().get("noExiste"));
		String mensaje = (String) ((java.util.List) validador.getErrores().get("edad")).get(0);
		assertTrue(mensaje, mensaje.startsWith("Excepción ejecutando validación: ") && mensaje.endsWith(" para el atributo edad ==> falla"));

		// Opens a condition on telefono, so one more cuando before it closes must throw.
		validador.add("telefono").cuando("tipo");
		try {
			validador.cuando("pais");
			fail();
		} catch (RuntimeException e) {
			assertEquals("No se puede agrecar otra condición anidada", e.getMessage());
		}
		// With fewer parameters than placeholders, the missing one is left blank.
		assertEquals("Edad entre 1 y ", new Bundle("validador").getString("com.selrilin.bussiness.validador.ValorMinMax", new String[] {"1"}));
	}

	/**
	 * Collects three errors, two on one key, then throws them together.
	 */
	static class Pedido extends BussinessObject {
		void confirmar(boolean conCliente) throws BussinessError {
			if (!conCliente) {
				addError("cliente", "Falta el cliente");
				addError("cliente", "Cliente invalido");
				addError("total", "Sin total");
			}
			if (!getErrors().isEmpty()) throwBussinessError();
		}
	}

	@Test
	public void bundleCopiesADollarInAParameter() {
		// The $ in a parameter is copied literally into the message.
		assertEquals("Edad entre US$ y 5", new Bundle("validador").getString("com.selrilin.bussiness.validador.ValorMinMax",
				new String[] {"US$", "5"}));
	}

	@Test
	public void bussinessObjectThrowsItsErrorsAndStartsEmpty() throws Exception {
		Pedido pedido = new Pedido();
		try {
			pedido.confirmar(false);
			fail();
		} catch (BussinessError e) {
			// Errors under one key, and the keys themselves, stay in the order they were added.
			assertEquals(Arrays.asList("Falta el cliente", "Cliente invalido"), e.getErrors().get("cliente"));
			assertEquals(Arrays.asList("cliente", "total"), Arrays.asList(e.getErrors().keySet().toArray()));
		}
		// After the throw the object's errors are empty, and a key with none gives an empty list,
		// not null.
		assertEquals(Collections.emptyMap(), pedido.getErrors());
		assertEquals(Collections.emptyList(), pedido.getErrors("cliente"));
		// With no errors, confirmar returns without throwing.
		pedido.confirmar(true);
	}
}
