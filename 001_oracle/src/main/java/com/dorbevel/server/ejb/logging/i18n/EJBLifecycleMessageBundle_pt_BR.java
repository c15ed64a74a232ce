/*
 * Provides Brazilian Portuguese text for the ten lifecycle IDs "J2EE EJB-07001" to "J2EE
 * EJB-07010", keeping the English placeholders in each row, and returns the table through
 * getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBLifecycleMessageBundle_pt_BR extends LogMessageBundle implements EJBMessageIDs
{
   /**
    * Row 07006 keeps the "({3} # {4} : {5}) = {6}" layout unchanged, so it needs seven arguments.
    * Rows 07008 and 07010 use only the three-part prefix.
    */
   private static final Object[][] CONTENTS = {
      { "J2EE EJB-07001",
            "[{0}:{1}:{2}] Entidade {3} destruída." },
      { "J2EE EJB-07002",
            "[{0}:{1}:{2}] Entidade {3} apassivada." },
      { "J2EE EJB-07003",
      "[{0}:{1}:{2}] Erro em apassivação de Bean de Sessão Stateful: {3}." },
      { "J2EE EJB-07004",
            "[{0}:{1}:{2}] Aguardando uma instância de contexto em: {3}." },
      { "J2EE EJB-07005",
            "[{0}:{1}:{2}] A sessão {3} sofreu timeout." },
      { "J2EE EJB-07006",
      "[{0}:{1}:{2}] Examinando sessão ({3} # {4} : {5}) = {6}." },
      { "J2EE EJB-07007",
      "[{0}:{1}:{2}] Erro ao serializar Sessão EJB: {3}." },
      { "J2EE EJB-07008",
      "[{0}:{1}:{2}] Erro em ejbActivate() após uma apassivação malsucedida." },
      { "J2EE EJB-07009",
      "[{0}:{1}:{2}] Manutenção de sessão: {3} instâncias apassivadas." },
      { "J2EE EJB-07010",
            "[{0}:{1}:{2}] Removendo todas as sessões." },
   };

   /**
    * Returns the shared static array itself, not a copy.
    */
   protected Object[][] getContents()
   {
      return CONTENTS;
   }
}
