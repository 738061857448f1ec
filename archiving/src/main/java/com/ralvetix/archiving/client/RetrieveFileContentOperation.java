/*
 * Turns the HTTP response of a file-content retrieval into a RetrieveFileContentResponse. It reads
 * the compression and encryption headers, wraps the response body as FileContent, decrypts it when
 * both encryption headers are present, and then converts it to the compression type the request
 * asked for. The file name comes from the Content-Disposition header. The response extractor is
 * final here, so every subclass shares this response path.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.CompressionType;
import com.ralvetix.archiving.api.FileContent;
import com.ralvetix.archiving.api.FileIdentifier;
import com.ralvetix.archiving.api.RequestValidationException;
import com.ralvetix.archiving.api.RetrieveFileContentRequest;
import com.ralvetix.archiving.api.RetrieveFileContentResponse;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.ContentDispositionHttpHeader;
import com.ralvetix.archiving.client.internal.EnumHttpHeader;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.SasOperation;
import com.ralvetix.archiving.client.internal.StringHttpHeader;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class RetrieveFileContentOperation<T extends RetrieveFileContentRequest<? extends FileIdentifier>> extends
        SasOperation<T, RetrieveFileContentResponse> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RetrieveFileContentOperation.class);

    RetrieveFileContentOperation(ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    protected final ResponseExtractor responseExtractor() {
        // A new extractor is built on each call. It is an inner class so that it can use the
        // request type T.
        return new LocalResponseExtractor();
    }

    /**
     * Parses the compression header into a CompressionType constant through the enum support in
     * EnumHttpHeader.
     */
    private static final class CompressionTypeHeader extends EnumHttpHeader<CompressionType> {

        @Override
        protected Class<CompressionType> enumClass() {
            return CompressionType.class;
        }

        @Override
        public String headerName() {
            return "X-sas-compression-type";
        }

    }

    private static final class EncryptionAlgorithmHeader extends StringHttpHeader {

        @Override
        public String headerName() {
            return "X-sas-encryption-algorithm";
        }

    }

    private static final class EncryptionIvHeader extends StringHttpHeader {

        @Override
        public String headerName() {
            return "X-sas-encryption-iv";
        }

        /**
         * Returns null when the header is absent, and otherwise decodes the hex text into bytes.
         * For example, "0a1b" gives the two bytes 0x0a and 0x1b. Odd-length or non-hex text raises
         * DecoderException, which is rethrown as UnexpectedResponseException so the caller sees it
         * as a bad response.
         */
        public byte[] optionalValueAsBytes(HttpResponse httpResponse) {
            try {
                String stringValue = optionalValue(httpResponse);
                if (stringValue == null) {
                    return null;
                }
                return Hex.decodeHex(stringValue.toCharArray());
            } catch (DecoderException x) {
                throw new UnexpectedResponseException("Cannot decode Initialization Vector", x);
            }
        }

    }

    private class LocalResponseExtractor extends ResponseExtractor {

        @Override
        protected RetrieveFileContentResponse extract(T request, CloseableHttpResponse httpResponse) throws IOException {
            // The compression header is read with value rather than optionalValue, unlike the
            // encryption and file-name headers.
            CompressionType serverResponseCompressionType = new CompressionTypeHeader().value(httpResponse);
            CompressionType expectedCompressionType = request.getCompressionType();
            FileContent.EncryptionInfo encryptionInfo = encryptionInfo(httpResponse);
            // The content is built from the server's compression type and encryption info, not
            // from the request, because they describe the bytes as actually sent.
            FileContent fileContentFromServer = FileContent.from(new HttpResponseInputStreamWrapper(httpResponse),
                    serverResponseCompressionType, encryptionInfo);
            // Decryption runs before the compression change, so transform works on plain content
            // still in the server's compression.
            FileContent unencryptedFileContent = unencryptedFileContent(request, fileContentFromServer);
            FileContent fileContent = unencryptedFileContent.transform(expectedCompressionType);
            return RetrieveFileContentResponse.builder().fileContent(fileContent)
                    .fileName(new ContentDispositionHttpHeader().optionalFileName(httpResponse)).build();
        }

        /**
         * Encrypted content with no decryption key provider fails with RequestValidationException.
         * Unencrypted content is returned unchanged, even when a key provider is supplied.
         */
        private FileContent unencryptedFileContent(T request, FileContent fileContent) {
            if (fileContent.isEncrypted()) {
                if (request.getDecryptionKeyProvider() == null) {
                    throw new RequestValidationException(
                            "Requested file content is encrypted. Please provide the decryption key.");
                }
                return fileContent.decrypt(request.getDecryptionKeyProvider());
            } else {
                return fileContent;
            }
        }

        /**
         * Encryption is assumed only when both the algorithm and the IV headers are present; if
         * either is missing, the result is null. The IV is still decoded first, so a malformed IV
         * throws even when the algorithm header is absent.
         */
        private FileContent.EncryptionInfo encryptionInfo(CloseableHttpResponse httpResponse) {
            String encryptionAlgorithm = new EncryptionAlgorithmHeader().optionalValue(httpResponse);
            byte[] iv = new EncryptionIvHeader().optionalValueAsBytes(httpResponse);
            if (encryptionAlgorithm == null || iv == null) {
                return null;
            }
            LOGGER.trace("File content is encrypted. Algorithm={}, IV={}", encryptionAlgorithm, iv);
            return new FileContent.EncryptionInfo(iv, encryptionAlgorithm);
        }

        /**
         * Version 3 and version 4 archiving octet-stream types are both accepted for the response
         * body.
         */
        @Override
        protected List<MimeType> expectedMimeTypes() {
            return Arrays.asList(MimeType.applicationArchivingOctetStreamV3(),
                    MimeType.applicationArchivingOctetStreamV4());
        }

    }

}
