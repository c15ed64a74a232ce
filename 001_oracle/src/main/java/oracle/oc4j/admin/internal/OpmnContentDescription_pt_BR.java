/*
 * Supplies the "pt_BR" text for the same configuration keys, in the same order, as the Korean
 * bundle. getBundle chooses it for the Brazilian Portuguese locale, before falling back to a "pt"
 * bundle and then the base bundle. The values are plain Portuguese strings, saved with accents, so
 * the file must be compiled with the matching source encoding.
 */
package oracle.oc4j.admin.internal;

import java.util.ListResourceBundle;

/**
 * The suffix "_pt_BR" gives the language and then the country, and getBundle matches it against
 * the requested Locale. Changing it, or the case of either part, makes the bundle unreachable for
 * that locale.
 */
public class OpmnContentDescription_pt_BR extends ListResourceBundle {

  /**
   * Value texts such as "valor de timeout de io, 0 ou 4-3600" only describe allowed ranges for the
   * reader. Nothing in this bundle checks a setting against them. When a key is added, removed or
   * renamed in one locale, the sibling bundles need the same change, or that locale silently shows
   * parent text for the key.
   */
  private Object[][]  contents =
  {
    { "notification-server.attr-interface",
        "tipo de interface de rede: qualquer, ipv4 ou ipv6"},
    { "notification-server.node-ip-addr",
        "host de listener ONS"},
    { "ip-addr.attr-remote",
        "nome ou ip do host remoto"},
    { "ip-addr.attr-request",
        "solicitar nome ou ip do host"},
    { "notification-server.node-port",
        "porta do listener ONS"},
    { "port.attr-local",
        "número da porta local"},
    { "port.attr-remote",
        "número da porta remota"},
    { "port.attr-request",
        "solicitar número da porta"},
    { "notification-server.node-ssl",
        "definições ssl de ONS"},
    { "ssl.attr-enabled",
        "ativar ou não ativar ssl"},
    { "ssl.attr-wallet-file",
        "nome do arquivo wallet"},
    { "ssl.attr-wallet-password",
        "senha do arquivo wallet"},
    { "notification-server.node-tune",
        "parâmetros ajustáveis ONS"},
    { "tune.attr-io-timeout",
        "valor de timeout de io, 0 ou 4-3600"},
    { "tune.attr-timeout",
        "valor de timeout, 1-3600"},
    { "topology.node-nodes",
        "lista de nós OPMN"},
    { "topology.node-discover",
        "lista de nós de recuperação OPMN"},
    { "topology.node-gateway",
        "lista de gateway OPMN"},
    { "ias-component.attr-id",
        "id do componente ias"},
    { "ias-component.attr-id-matching",
        "requer ou não o id do componente ias na solicitação do opmn"},
     { "ias-component.attr-status",
        "ativar ou desativar o componente ias"},
    { "oc4j-start-parameters",
        "parâmetros de inicialização do oc4j"},
    { "oc4j-start-parameters-java-options",
        "opções jvm para inicialização do oc4j"},
    { "oc4j-start-parameters-oc4j-options",
        "opções oc4j para inicialização do oc4j"},
    { "oc4j-start-parameters-config-file",
        "arquivo de configuração do oc4j (server.xml)"},
    { "oc4j-start-parameters-java-bin",
        "comando java com caminho"},
    { "oc4j-start-parameters-routing-id",
        "id de roteamento default"},
    { "oc4j-stop-parameters",
        "parâmetros de interrupção do oc4j"},
    { "oc4j-stop-parameters-java-options",
        "opções jvm para interrupção do oc4j"},
    { "oc4j-restart-parameters",
        "parâmetros de reinicialização do oc4j"},
    { "oc4j-restart-parameters-reverseping-timeout",
        "timeout de ping reverso"},
    { "oc4j-restart-parameters-no-reverseping-failed-ping-limit",
        "o processo é considerado inativo se o número de pings de encaminhamento com falha atingir esse limite quando os pings reversos também estiverem com falha"},
    { "oc4j-restart-parameters-reverseping-failed-ping-limit",
        "o processo é considerado inativo se o número de pings de encaminhamento com falha atingir esse limite quando os pings reversos estiverem normais"},
    { "oc4j-urlping-parameters",
        "url do ping de encaminhamento opmn para o processo oc4j"},
    { "oc4j-security-parameters",
        "parâmetros de segurança do oc4j"},
    { "oc4j-security-parameters-wallet-file",
        "nome do arquivo wallet oracle com caminho"},
    { "oc4j-security-parameters-wallet-password",
        "senha do arquivo wallet oracle"},
    { "env-id",
        "nome de variável de ambiente"},
    { "env-value",
        "valor de variável de ambiente"},
    { "env-append",
        "anexar ou sobregravar"},
    { "env-process-conversion",
        "converter ou não converter o separador de caminho de SO de destino"},
    { "port.attr-range",
        "faixa de porta"},
    { "port.attr-protocol",
        "protocolo de rede"},
    { "xmlnodeattrs",
        "atributos de nó XML" },
    { "moduleparams",
        "parâmetros do módulo" },
    { "envvariable",
        "variável de ambiente" },
    { "portinfo",
        "informações sobre a porta" },
    { "description",
        "descrição" }
  };

  /**
   * Called by ListResourceBundle to fill its key map the first time any key is looked up in this
   * instance.
   */
  public Object[][] getContents()
  {
    // A key not found in the returned pairs makes lookup go on to the parent bundle.
    // MissingResourceException is thrown only when no bundle in the chain has the key.
    return contents;
  }
}
