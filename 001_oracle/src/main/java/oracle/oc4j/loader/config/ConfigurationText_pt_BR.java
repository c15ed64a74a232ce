/*
 * Brazilian Portuguese texts for the same twelve keys. ResourceBundle consults this class first
 * for a pt_BR locale and falls back to the pt bundle and then any base bundle only for keys
 * missing here.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_pt_BR extends ListResourceBundle {
  /**
   * Every key the other locales define appears here too, so lookups for these twelve messages
   * never reach the pt parent; a key added only to pt would still be found through that fallback.
   */
  private static final Object[][] text = {{"code.source.root.not.found","O caminho-raiz da origem do código \"{0}\" não existe."},{"code.source.not.found","Não foi possível localizar a origem do código \"{0}\" da biblioteca compartilhada \"{1}\" em {2}."},{"code.source.star.not.allowed","Caminho de origem de código=\"*\" não permitido quando compatível com biblioteca=\"verdadeiro\"."},{"parent.not.found","Carregador pai \"{0}:{1}\" não encontrado."},{"library.name.required","Nome de biblioteca compartilhada não definido."},{"version.number.required","Número de versão de biblioteca compartilhada não definido."},{"shared.library.sub.element.required","É necessário pelo menos uma origem de código ou um elemento de biblioteca compartilhada importada válido para a biblioteca compartilhada \"{0}\" em {1}."},{"duplicate.import","A biblioteca compartilhada \"{0}\" importou mais de uma vez."},{"shared.library.not.found","A importação não foi resolvida para {0}: não foi possível encontrar a biblioteca compartilhada \"{1}\"."},{"shared.library.version.min.not.found","A importação não foi resolvida para {0}: não foi possível encontrar a biblioteca compartilhada \"{1}\" com uma versão mínima de {2}. Encontrado {3}."},{"shared.library.version.max.not.found","A importação não foi resolvida para {0}: não foi possível encontrar a biblioteca compartilhada \"{1}\" com uma versão máxima de {2}. Encontrado {3}."},{"shared.library.version.not.found","A importação não foi resolvida para {0}: não foi possível encontrar a biblioteca compartilhada \"{1}\" com uma versão na faixa especificada: de {2} a {3}. Encontrado {4}."}};

  public ConfigurationText_pt_BR() {
    super();
  }

  /**
   * Hands back the static table itself, which ListResourceBundle turns into its lookup map when
   * contents are first needed.
   */
  public Object[][] getContents() {
    return text;
  }

}
