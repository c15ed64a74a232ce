/*
 * European Portuguese texts for the loader configuration messages. For a pt locale, ResourceBundle
 * picks this class, and by the standard candidate order it also becomes the parent of the pt_BR
 * bundle.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_pt extends ListResourceBundle {
  /**
   * Placeholder indices must stay aligned with the other locales because one argument list serves
   * every translation. For example, shared.library.version.min.not.found takes {0} as what the
   * import was for, {1} as the library, {2} as the minimum version and {3} as the version found.
   */
  private static final Object[][] text = {{"code.source.root.not.found","O percurso raiz da code-source \"{0}\" não existe."},{"code.source.not.found","Não foi possível encontrar a code-source \"{0}\" da shared-library \"{1}\" em {2}."},{"code.source.star.not.allowed","O percurso da code-source=\"*\" não é permitido quando library-compatible=\"true\"."},{"parent.not.found","O carregador pai \"{0}:{1}\" não foi encontrado."},{"library.name.required","O nome da biblioteca partilhada não foi definido."},{"version.number.required","O número da versão da biblioteca partilhada não foi definido."},{"shared.library.sub.element.required","É necessário, pelo menos, um elemento code-source ou import-shared-library válido para shared-library \"{0}\" em {1}."},{"duplicate.import","A biblioteca partilhada \"{0}\" foi importada mais de uma vez."},{"shared.library.not.found","A importação não foi decifrada para {0}: não foi possível encontrar a biblioteca partilhada \"{1}\"."},{"shared.library.version.min.not.found","A importação não foi decifrada para {0}: não foi possível encontrar a biblioteca partilhada \"{1}\" com a versão mínima {2}. Foi encontrado {3}."},{"shared.library.version.max.not.found","A importação não foi decifrada para {0}: não foi possível encontrar a biblioteca partilhada \"{1}\" com a versão máxima {2}. Foi encontrado {3}."},{"shared.library.version.not.found","A importação não foi decifrada para {0}: não foi possível encontrar a biblioteca partilhada \"{1}\" com uma versão no intervalo especificado: {2} a {3}. Foi encontrado {4}."}};

  /**
   * Public and without arguments, as ResourceBundle.getBundle requires to instantiate it.
   */
  public ConfigurationText_pt() {
    super();
  }

  public Object[][] getContents() {
    return text;
  }

}
